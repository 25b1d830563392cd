package app.camera.core

/** An output stream and the [useCase] it serves. */
data class StreamEntry(val useCase: StreamUseCase)

/** A stream use case by its camera2 id (CameraMetadata.SCALER_AVAILABLE_STREAM_USE_CASES_*). */
data class StreamUseCase(val id: Long)
