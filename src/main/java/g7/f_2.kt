package g7

/** A class literal argument: the class id. */
data class f_2(@JvmField val a: b7.a_2)
