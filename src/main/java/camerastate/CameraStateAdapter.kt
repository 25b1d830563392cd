package camerastate

/** Reports the open or closed state of [device]. */
class CameraStateAdapter(@JvmField val device: Any?)
