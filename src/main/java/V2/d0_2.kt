package V2

/** Parsed user data: the values, the field mask (null for a plain set) and the field transforms. */
class d0_2(
    @JvmField val a: X2.o_2,
    @JvmField val b: Y2.f_2?,
    @JvmField val c: List<*>,
)
