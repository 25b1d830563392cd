package V2

/** Collects what parsing one input finds: its source [b], the written paths [c] and the transforms [d]. */
class c0_2(@JvmField val b: e0_2) {
    @JvmField
    val c = HashSet<X2.k_2>()

    @JvmField
    val d = ArrayList<Y2.g>()
}
