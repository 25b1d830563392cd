/*
 * Interface only; how locking behaves depends wholly on the implementation.
 */
package l

/** A lock. */
interface j_2 {
    fun lock()

    fun unlock()
}
