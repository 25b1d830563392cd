package X2

/** A path of segments [a]. */
abstract class e(@JvmField val a: List<String>) {
    protected abstract fun make(segments: List<String>): e

    fun isEmpty(): Boolean = a.isEmpty()

    fun k(index: Int): String = a[index]

    /** This path with one more segment. */
    fun d(segment: String): e = make(a + segment)

    /** This path followed by [path]. */
    fun c(path: e): e = make(a + path.a)

    /** Whether this path is [path] or one of its parents. */
    fun l(path: e): Boolean = a.size <= path.a.size && path.a.subList(0, a.size) == a

    override fun equals(other: Any?): Boolean = other is e && other.javaClass == javaClass && other.a == a

    override fun hashCode(): Int = a.hashCode()
}
