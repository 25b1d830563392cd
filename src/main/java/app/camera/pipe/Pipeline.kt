/*
 * Keeps pipeline state in state flows, so each collector sees the latest value at once and equal
 * updates are not sent again; it starts as STARTING, with no mode and empty buffer maps.
 */
package app.camera.pipe

import app.camera.core.Status
import kotlinx.coroutines.flow.MutableStateFlow

/** A camera pipeline's state: status, operating mode, and flash and colour buffers by stream. */
class Pipeline {
    @JvmField
    val status = MutableStateFlow<Any?>(Status.STARTING)

    @JvmField
    val modeInfo = MutableStateFlow<Any?>(null)

    @JvmField
    val flashBuffer = MutableStateFlow<Any?>(emptyMap<Any?, Any?>())

    @JvmField
    val colorBuffers = MutableStateFlow<Any?>(emptyMap<Any?, Any?>())
}
