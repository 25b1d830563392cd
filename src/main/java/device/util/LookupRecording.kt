package device.util

import app.bridge.ScopeOwner
import names.NameValue as Identifier
import lookup.Location
import lookup.Recorder
import scopes.ScopeOwnerImpl

fun Recorder.recordLookup(from: Location, scopeOwner: ScopeOwner, name: Identifier) {
	// Throws ClassCastException when scopeOwner is not a ScopeOwnerImpl.
	val recordableScope = scopeOwner as ScopeOwnerImpl
	record(from, recordableScope.qualifiedName.asString(),
	name.asString())
}
