package app.camera.device

/** The state a camera device is in. */
enum class CameraState { OPENING, OPEN, CLOSING, CLOSED }
