package app.camera.graph

import app.camera.core.ModeInfo
import app.camera.pipe.Frame

// Smallest compiling form for DispatchTask's camera kind (issue 13 writes the camera kinds).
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
