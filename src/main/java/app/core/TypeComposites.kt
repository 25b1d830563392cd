/*
 * Collects each type's member scope and filters them through ScopeLists.nonEmpty. None gives
 * EmptyScope, one is returned as it is, and two or more become a ChainedScope named by message,
 * wrapped in an IntersectionScope.
 */
package app.core

import scopes.ChainedScope
import scopes.EmptyScope
import scopes.IntersectionScope
import scopes.Scope
import scopeutil.ScopeLists
import types.KotlinType

fun composeTypes(
    message: String,
    types: Collection<KotlinType>,
): Scope {
    val memberScopes = types.map { it.memberScope() }
    val nonEmpty = ScopeLists.nonEmpty(memberScopes)
    val composed = when (nonEmpty.size) {
        0 -> EmptyScope.INSTANCE
        1 -> nonEmpty[0]
        else -> ChainedScope(message, nonEmpty.toTypedArray())
    }
    if (nonEmpty.size <= 1) {
        return composed
    }
    return IntersectionScope(composed)
}
