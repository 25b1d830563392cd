/*
 * Precondition helper: e throws IllegalStateException with the message whenever the condition is
 * false, and does nothing otherwise.
 */
package Z1

/** State checks. */
object I5_2 {
    @JvmStatic
    fun e(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}
