/*
 * Concrete segment path. make keeps extensions typed as FieldPath, and g joins segments with dots.
 */
package com.google.firebase.firestore.model

/** A field path inside a document. */
class FieldPath(segments: List<String>) : BasePath(segments) {
    override fun make(segments: List<String>): BasePath = FieldPath(segments)

    /** The dotted form, e.g. "a.b". */
    fun g(): String = a.joinToString(".")

    override fun toString(): String = g()

    companion object {
        // EMPTY_PATH has no segments, so ParseContext.h treats it like a null path.
        @JvmField
        val EMPTY_PATH = FieldPath(emptyList())
    }
}
