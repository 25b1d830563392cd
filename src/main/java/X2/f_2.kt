package X2

/** A database: project [a] and database name [b]. */
data class f_2(@JvmField val a: String, @JvmField val b: String)
