package camerainfo

/** A camera's stream information from its [metadata]. */
class CameraStreamInfo(@JvmField val metadata: Any?)
