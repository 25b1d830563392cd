package app.camera.device

import android.hardware.camera2.CameraManager

// Smallest compiling form for BackgroundTask's camera kinds 9 and up, which pass it to
// unregisterAvailabilityCallback (issue 13 writes the camera kinds).
open class TorchCallback : CameraManager.AvailabilityCallback()
