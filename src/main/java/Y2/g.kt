package Y2

/** A transform of the field at path [a]. */
data class g(@JvmField val a: X2.k_2, @JvmField val b: Any)
