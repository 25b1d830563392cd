/*
 * Combines scopes into one, dropping the shared empty scope and merging in the entries of any
 * chains passed in.
 */
package app.core

import scopes.ChainedScope
import scopes.EmptyScope
import scopes.Scope

fun chainScopes(debugName: String, scopes: List<Scope>): Scope {
	// Nested chains are flattened and empty entries skipped.
	val flattened = ArrayList<Scope>()
	// For example, A, empty, then a chain of B and C give a new chain of A, B and C, while empty
	// then A gives A itself.
	for (scope in scopes) {
		// Identity check against the shared empty instance.
		if (scope === EmptyScope.INSTANCE) {
			continue
		}
		if (scope is ChainedScope) {
			flattened.addAll(scope.scopes)
		} else {
			flattened.add(scope)
		}
	}
	// Zero gives the empty instance and one is returned unwrapped, so a chain always holds at
	// least two.
	return when (flattened.size) {
		0 -> EmptyScope.INSTANCE
		1 -> flattened[0]
		else -> ChainedScope(debugName, flattened.toTypedArray())
	}
}
