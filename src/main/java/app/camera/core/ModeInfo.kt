package app.camera.core

/** A session's operating mode: 0 normal, 1 high speed, other values vendor modes. */
data class ModeInfo(val operatingMode: Int)
