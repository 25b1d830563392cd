/*
 * Scope holding a debug name and ordered scopes; toString shows only the name.
 */
package scopes

/** Two or more scopes searched in order. */
class ChainedScope(
    val debugName: String,
    val scopes: Array<Scope>,
) : Scope {
    override fun toString(): String = debugName
}
