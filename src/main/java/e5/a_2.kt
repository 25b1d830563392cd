package e5

/** Star cut types. (Smallest form; the Star part writes the full one.) */
enum class a_2 { Full, Partial, FullDirect, PartialDirect, TearOff }
