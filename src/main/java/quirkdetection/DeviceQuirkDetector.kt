/*
 * Computes the camera's QuirkList once, on the first quirks() call; Kotlin's default lazy is
 * synchronized, so concurrent first calls share one result.
 */
package quirkdetection

import android.hardware.camera2.params.StreamConfigurationMap
import app.factory.DispatchingSupplier
import quirks.QuirkList

/** Finds the quirks of one camera from its [metadata] and stream configurations. */
class DeviceQuirkDetector(
    @JvmField val metadata: Any?,
    @JvmField val streamConfigs: StreamConfigurationMap?,
) {
    private val quirks by lazy { DispatchingSupplier(this, 22).invoke() as QuirkList }

    fun quirks(): QuirkList = quirks
}
