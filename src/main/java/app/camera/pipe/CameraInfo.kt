package app.camera.pipe

/** What is known of one camera: its [metadata]. */
class CameraInfo(@JvmField val metadata: Any?)
