/*
 * Records a parameter's name and whether it declares a default value.
 */
package descriptors

/** A function's value parameter. */
class ValueParameter(val name: String, private val hasDefaultValue: Boolean) {
    fun declaresDefaultValue(): Boolean = hasDefaultValue
}
