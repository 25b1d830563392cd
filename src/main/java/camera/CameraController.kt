package camera

/** Controls the camera with id [cameraId]. */
class CameraController(@JvmField val cameraId: String)
