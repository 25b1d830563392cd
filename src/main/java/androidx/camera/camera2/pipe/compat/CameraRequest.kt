package androidx.camera.camera2.pipe.compat

/** A request to the camera device manager. */
abstract class CameraRequest
