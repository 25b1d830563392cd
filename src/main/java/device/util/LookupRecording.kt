/*
 * Records a name lookup under the scope owner's qualified name; an owner that is not a
 * ScopeOwnerImpl fails the cast.
 */
package device.util

import app.bridge.ScopeOwner
import names.NameValue
import lookup.Location
import lookup.Recorder
import scopes.ScopeOwnerImpl

fun Recorder.recordLookup(from: Location, scopeOwner: ScopeOwner, name: NameValue) {
	val recordableScope = scopeOwner as ScopeOwnerImpl
	record(from, recordableScope.qualifiedName.asString(),
	name.asString())
}
