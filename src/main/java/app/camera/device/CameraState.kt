package app.camera.device

// Smallest compiling form for BackgroundTask's camera kind 7 (issue 13 writes the camera kinds).
interface CameraState
