package app.camera.request

/** An event a capture segment emits. */
interface SegmentEvent
