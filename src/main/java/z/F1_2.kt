package z

/** The camera device manager's request queue. */
class F1_2 {
    @JvmField
    val requests = ArrayList<B0_2>()
}
