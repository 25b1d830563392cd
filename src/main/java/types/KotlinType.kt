/*
 * Pairs a type constructor with a member scope, defaulting to the shared empty scope, and prints
 * itself as its constructor does.
 */
package types

import scopes.EmptyScope
import scopes.Scope
import types.projection.TypeConstructor

/**
 * A type: its constructor and the member scope it offers.
 */
class KotlinType(
    val constructor: TypeConstructor,
    private val memberScope: Scope = EmptyScope.INSTANCE,
) {
    fun memberScope(): Scope = memberScope

    override fun toString(): String = constructor.toString()
}
