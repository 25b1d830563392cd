package app.camera.request

/** An event after which the segment closes. */
class ClosableEvent : SegmentEvent
