package quirkaccess

/** Gives access to a camera's quirk [detector]. */
class QuirksHolder(@JvmField val detector: Any)
