/*
 * Maps the unit names used by timestamp arithmetic to java.time units, and checks that a
 * seconds/nanos pair lies inside Firestore's timestamp range.
 */
package app.query.expr

import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalUnit

object TimestampMath {
    // Firestore timestamps run from 0001-01-01T00:00:00Z to 9999-12-31T23:59:59.999999999Z.
    private const val MIN_SECONDS = -62135596800L
    private const val MAX_SECONDS = 253402300799L

    /** The unit named by a timestamp_add/timestamp_sub unit argument; an unknown name throws. */
    fun unitOf(name: String): TemporalUnit = when (name) {
        "microsecond" -> ChronoUnit.MICROS
        "millisecond" -> ChronoUnit.MILLIS
        "second" -> ChronoUnit.SECONDS
        "minute" -> ChronoUnit.MINUTES
        "hour" -> ChronoUnit.HOURS
        "day" -> ChronoUnit.DAYS
        else -> throw IllegalArgumentException("Unknown time unit: $name")
    }

    /**
     * Both parts must be in range. MAX_SECONDS with nanos 999999999 is valid, while nanos
     * 1000000000 or seconds MAX_SECONDS + 1 is not.
     */
    fun isValid(nanos: Int, seconds: Long): Boolean =
        nanos in 0..999_999_999 && seconds in MIN_SECONDS..MAX_SECONDS
}
