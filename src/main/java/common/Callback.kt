/*
 * Single-method interface whose run takes nothing and returns nothing.
 */
package common

/** A callback run without arguments. */
interface Callback {
    fun run()
}
