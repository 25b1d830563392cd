package app.camera.core

// Smallest compiling form for BackgroundTask's camera kind 5 (issue 13 writes the camera kinds).
interface StreamEntry {
    val useCase: StreamUseCase
}

interface StreamUseCase {
    val id: Long
}
