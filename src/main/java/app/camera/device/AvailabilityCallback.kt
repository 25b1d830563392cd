/*
 * Keeps the ids of available cameras from camera manager callbacks, in arrival order; a repeated
 * report adds no duplicate, and an unavailable report for an unknown id changes nothing.
 */
package app.camera.device

import android.hardware.camera2.CameraManager

/** Keeps the ids of the cameras that are available. */
open class AvailabilityCallback : CameraManager.AvailabilityCallback() {
    @JvmField
    val available = LinkedHashSet<String>()

    override fun onCameraAvailable(cameraId: String) {
        available.add(cameraId)
    }

    override fun onCameraUnavailable(cameraId: String) {
        available.remove(cameraId)
    }
}
