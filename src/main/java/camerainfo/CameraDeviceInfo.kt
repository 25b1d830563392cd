package camerainfo

/** A camera with its [device]. */
class CameraDeviceInfo(@JvmField val device: Any?)
