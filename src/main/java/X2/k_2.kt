package X2

/** A field path inside a document. */
class k_2(segments: List<String>) : e(segments) {
    override fun make(segments: List<String>): e = k_2(segments)

    /** The dotted form, e.g. "a.b". */
    fun g(): String = a.joinToString(".")

    override fun toString(): String = g()

    companion object {
        @JvmField
        val e = k_2(emptyList())
    }
}
