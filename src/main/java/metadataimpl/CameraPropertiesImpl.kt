/*
 * get forwards to CameraCharacteristics.get, which returns null for keys the camera does not
 * report.
 */
package metadataimpl

import android.hardware.camera2.CameraCharacteristics

/** A camera's properties, read from its characteristics. */
class CameraPropertiesImpl(private val characteristics: CameraCharacteristics) {
    fun <T> get(key: CameraCharacteristics.Key<T>): T? = characteristics.get(key)
}
