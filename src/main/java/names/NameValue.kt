/*
 * Equality and hash follow the wrapped string, so two equal names act as one map key.
 */
package names

/** A name, kept as given. */
class NameValue(private val name: String) {
    fun asString(): String = name

    override fun equals(other: Any?): Boolean = other is NameValue && other.name == name

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String = name
}
