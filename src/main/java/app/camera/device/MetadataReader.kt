package app.camera.device

import android.hardware.camera2.CameraCharacteristics

// Smallest compiling form for BackgroundTask's camera kinds 5-6 (issue 13 writes the camera kinds).
interface MetadataReader {
    fun get(key: CameraCharacteristics.Key<*>): Any?
}
