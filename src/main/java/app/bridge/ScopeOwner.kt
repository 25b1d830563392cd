package app.bridge

/** A declaration that owns a scope names are looked up in. */
interface ScopeOwner
