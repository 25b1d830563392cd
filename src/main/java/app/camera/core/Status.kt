package app.camera.core

// Smallest compiling form for DispatchTask's camera kind (issue 13 writes the camera kinds).
interface Status {
    fun isActive(): Boolean
}
