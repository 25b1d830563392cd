package app.camera.pipe

/** One frame to render, by its number. */
data class Frame(val number: Long)
