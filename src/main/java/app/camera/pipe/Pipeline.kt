package app.camera.pipe

import kotlinx.coroutines.flow.StateFlow

// Smallest compiling form for DispatchTask's camera kind (issue 13 writes the camera kinds).
interface Pipeline {
    val status: StateFlow<Any?>
    val modeInfo: StateFlow<Any?>
    val flashBuffer: StateFlow<Any?>
    val colorBuffers: StateFlow<Any?>
}
