// Stand-in for CameraX's CamcorderProfileResolutionQuirk (Google Maven only, not served): the output sizes [a] of a camera's stream configurations.
package androidx.camera.camera2.compat.quirk

import android.hardware.camera2.params.StreamConfigurationMap
import android.util.Size

class CamcorderProfileResolutionQuirk(streamConfigs: StreamConfigurationMap?) {
    /** The sizes of a stream configuration map by output format. */
    class Sizes(private val map: StreamConfigurationMap?) {
        fun a(format: Int): Array<Size>? = map?.getOutputSizes(format)
    }

    @JvmField
    val a = Sizes(streamConfigs)
}
