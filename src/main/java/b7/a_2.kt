package b7

/** A class id: package [a] and class name [b]. */
data class a_2(@JvmField val a: String, @JvmField val b: String) {
    /** The package name. */
    fun e(): String = a
}
