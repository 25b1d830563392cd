/*
 * Anything that hands out its configuration through u.
 */
package L

/** Holds a configuration. */
interface y0_2 {
    fun u(): V_2
}
