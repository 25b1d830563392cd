package Y2

/** A field mask: the paths [a] that a write touches. */
class f_2(@JvmField val a: Set<*>)
