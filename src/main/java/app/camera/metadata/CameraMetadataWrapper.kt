package app.camera.metadata

// Smallest compiling form for BackgroundTask's camera kind 6 (issue 13 writes the camera kinds).
interface CameraMetadataWrapper
