package app.camera.device

import android.hardware.camera2.CameraManager

// Smallest compiling form for BackgroundTask's camera kind 8 (issue 13 writes the camera kinds).
open class AvailabilityCallback : CameraManager.AvailabilityCallback()
