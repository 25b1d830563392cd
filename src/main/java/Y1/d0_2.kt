/*
 * Factory that wraps an initial value in a new atomic box d_2.
 */
package Y1

/** Atomic values. */
object d0_2 {
    @JvmStatic
    fun c(initial: Any?): F7.d_2 = F7.d_2(initial)
}
