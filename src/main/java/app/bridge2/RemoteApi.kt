package app.bridge2

/** The remote API a call belongs to, by its name. */
class RemoteApi(@JvmField val name: String)
