package app.camera.pipe

// Smallest compiling form for BackgroundTask's camera kind 5 (issue 13 writes the camera kinds).
interface CameraInfo {
    val metadata: Any?
}
