package config

/** What a use case captures. */
enum class CaptureKind { IMAGE_CAPTURE, PREVIEW, IMAGE_ANALYSIS, VIDEO_CAPTURE, STREAM_SHARING }
