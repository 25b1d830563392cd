/*
 * Clamps rather than truncates: 3_000_000_000L gives 2147483647, where a plain toInt() would wrap
 * to a negative number.
 */
package numbers

object IntConversions {
    /** Narrows a long to an int, saturating at Int.MIN_VALUE and Int.MAX_VALUE. */
    fun fromLong(value: Long): Int = value.coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()
}
