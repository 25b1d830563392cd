/*
 * As a data class, equality and hashCode come from name.
 */
package b7

/** A simple name. */
data class f_2(private val name: String) {
    fun b(): String = name
}
