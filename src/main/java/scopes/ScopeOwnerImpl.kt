package scopes

import app.bridge.ScopeOwner
import names.NameValue

/** A scope owner known by its qualified name. */
class ScopeOwnerImpl(val qualifiedName: NameValue) : ScopeOwner
