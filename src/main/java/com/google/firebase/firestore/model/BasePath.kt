/*
 * Immutable list of path segments. d and c build new lists and hand them to make, so an extended
 * path keeps its subclass and the original stays unchanged. For the prefix test l, [a] against [a,
 * b] is true, [a, b] against [a] is false, and an empty path matches any path.
 */
package com.google.firebase.firestore.model

/** A path of segments [a]. */
abstract class BasePath(@JvmField val a: List<String>) {
    protected abstract fun make(segments: List<String>): BasePath

    fun isEmpty(): Boolean = a.isEmpty()

    fun k(index: Int): String = a[index]

    /** This path with one more segment. */
    fun d(segment: String): BasePath = make(a + segment)

    /** This path followed by [path]. */
    fun c(path: BasePath): BasePath = make(a + path.a)

    /** Whether this path is [path] or one of its parents. */
    fun l(path: BasePath): Boolean = a.size <= path.a.size && path.a.subList(0, a.size) == a

    /**
     * Paths with the same segments but different subclasses are unequal, and hashCode uses only
     * the segments, which stays consistent with equals.
     */
    override fun equals(other: Any?): Boolean = other is BasePath && other.javaClass == javaClass && other.a == a

    override fun hashCode(): Int = a.hashCode()
}
