package metadata

import android.hardware.camera2.CameraCharacteristics
import metadataimpl.CameraPropertiesImpl

/** Checks on camera properties. */
object CameraProperties {
    /** Whether the camera supports only the legacy hardware level. */
    @JvmStatic
    fun isLegacyDevice(properties: Any?): Boolean =
        (properties as CameraPropertiesImpl).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) ==
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
}
