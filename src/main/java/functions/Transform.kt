/*
 * Untyped mapping: any value, including null, in and out.
 */
package functions

/** A function from one value to another. */
interface Transform {
    fun apply(value: Any?): Any?
}
