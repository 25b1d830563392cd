package Y2

import m3.K1_2

/** Adds [a] to a numeric field. */
data class k_2(@JvmField val a: K1_2?)
