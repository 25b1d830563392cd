/*
 * Singleton: the private constructor leaves INSTANCE as the only instance, so identity comparison
 * works.
 */
package scopes

/** The scope with no members. */
class EmptyScope private constructor() : Scope {
    override fun toString(): String = "EmptyScope"

    companion object {
        @JvmField
        val INSTANCE: Scope = EmptyScope()
    }
}
