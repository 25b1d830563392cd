package Y2

import m3.K1_2

/** Adds the elements [a] to an array field where missing. */
data class b_2(@JvmField val a: List<K1_2?>)
