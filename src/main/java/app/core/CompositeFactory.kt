package app.core

import collections.CompactList
import scopes.ChainedScope
import scopes.EmptyScope
import scopes.Scope

fun composeFactories(debugName: String, factories: List<Scope>): Scope {
	// Nested chains are flattened and empty entries skipped.
	val flattened = CompactList<Scope>()
	for (factory in factories) {
		// Identity check against the shared empty instance.
		if (factory === EmptyScope.INSTANCE) {
			continue
		}
		if (factory is ChainedScope) {
			flattened.addAll(factory.scopes)
		} else {
			flattened.add(factory)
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
