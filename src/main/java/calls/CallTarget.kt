/*
 * A fun interface, so a lambda returning the parameter type list can stand in.
 */
package calls

/** Something callable with parameters of the given types. */
fun interface CallTarget {
    fun parameterTypes(): List<*>
}
