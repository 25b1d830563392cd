package d4

/** Logging settings: [a] turns debug output on. */
class d_2(@JvmField var a: Boolean)
