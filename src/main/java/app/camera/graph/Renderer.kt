/*
 * Single-method renderer contract; listener is typed Nothing?, so null is the only value that can
 * be passed.
 */
package app.camera.graph

import app.camera.core.ModeInfo
import app.camera.pipe.Frame

/** Renders a frame in an operating mode with the pipeline's flash and colour buffers. */
interface Renderer {
    fun render(
        mode: Int,
        modeInfo: ModeInfo?,
        repeating: Boolean,
        frame: Frame,
        listener: Nothing?,
        flashBuffers: Map<*, *>,
        colorBuffers: Map<*, *>,
    ): Any?
}
