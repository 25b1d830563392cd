/*
 * Functional interface, so any lambda that returns a millisecond time can be passed as a Clock.
 */
package clock

/** A source of the current time. */
fun interface Clock {
    fun currentTimeMillis(): Long
}
