/*
 * Drops EmptyScope.INSTANCE by identity and keeps the remaining scopes in order.
 */
package scopeutil

import scopes.EmptyScope
import scopes.Scope

object ScopeLists {
    /** The scopes other than the empty one, in order. */
    fun nonEmpty(scopes: List<Scope>): List<Scope> = scopes.filter { it !== EmptyScope.INSTANCE }
}
