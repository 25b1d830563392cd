package clock

/** A source of the current time. */
interface Clock {
    fun currentTimeMillis(): Long
}
