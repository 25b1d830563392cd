/*
 * Wraps a model FieldPath as the user-facing type. fromDotSeparatedPath validates the dotted text,
 * then splits it into segments.
 */
package com.google.firebase.firestore

/** A field path as users give it; [internalPath] is its internal form. */
class FieldPath(@JvmField val internalPath: com.google.firebase.firestore.model.FieldPath) {
    companion object {
        /** "a.b.c" to the path a, b, c. */
        @JvmStatic
        fun fromDotSeparatedPath(dotted: String): FieldPath {
            // Every piece produced by split must be non-empty, so ".a" gives ["", "a"] and "a..b"
            // gives a middle empty piece, and both are rejected with IllegalArgumentException.
            require(dotted.isNotEmpty() && dotted.split('.').none { it.isEmpty() }) {
                "Invalid field path ($dotted). Paths must not be empty, begin with '.', end with '.', or contain '..'"
            }
            return FieldPath(com.google.firebase.firestore.model.FieldPath(dotted.split('.')))
        }
    }
}
