/*
 * Wall-clock time in milliseconds since the epoch; the value can jump backwards or forwards when
 * the device clock is changed.
 */
package W6

/** The wall clock. */
class B_2(private val kind: Int) {
    fun a(): Long = System.currentTimeMillis()
}
