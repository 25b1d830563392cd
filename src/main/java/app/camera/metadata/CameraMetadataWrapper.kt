/*
 * Reader backed by one camera's characteristics; get passes the key straight through and gives
 * null for keys the camera does not report.
 */
package app.camera.metadata

import android.hardware.camera2.CameraCharacteristics
import app.camera.device.MetadataReader

/** The metadata of camera [cameraId], read from its [characteristics]. */
class CameraMetadataWrapper(
    @JvmField val cameraId: String,
    private val characteristics: CameraCharacteristics,
) : MetadataReader {
    override fun get(key: CameraCharacteristics.Key<*>): Any? = characteristics.get(key)
}
