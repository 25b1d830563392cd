package app.replay

/** The current time in milliseconds. */
fun interface Clock {
    fun now(): Long
}
