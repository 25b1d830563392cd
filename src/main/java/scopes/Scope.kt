package scopes

/** A scope of members. */
interface Scope
