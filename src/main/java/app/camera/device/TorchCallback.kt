/*
 * Maps each camera id to its torch being on or off, from manager callbacks; an id whose torch
 * becomes unavailable is removed, so a missing id means either no report yet or unavailable.
 */
package app.camera.device

import android.hardware.camera2.CameraManager

/** Keeps the torch state of each camera that has one. */
open class TorchCallback : CameraManager.TorchCallback() {
    @JvmField
    val torchOn = LinkedHashMap<String, Boolean>()

    override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
        torchOn[cameraId] = enabled
    }

    override fun onTorchModeUnavailable(cameraId: String) {
        torchOn.remove(cameraId)
    }
}
