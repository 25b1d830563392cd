package app.camera.device

import android.hardware.camera2.CameraManager

/** The cameras of a device, through its camera [manager]. */
class CameraRegistry(@JvmField val manager: CameraManager)
