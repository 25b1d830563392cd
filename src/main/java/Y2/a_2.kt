package Y2

import m3.K1_2

/** Removes the elements [a] from an array field. */
data class a_2(@JvmField val a: List<K1_2?>)
