/*
 * Carries per-value parse state. n() classifies the accumulator's source as a write or not, and
 * y() uses that answer to validate field names. d() records transforms in the shared accumulator,
 * and h() builds the IllegalArgumentException the checks throw, naming the field path when one is
 * known.
 */
package com.google.firebase.firestore.core

import com.google.firebase.firestore.model.FieldPath
import com.google.firebase.firestore.model.mutation.FieldTransform

/**
 * The context of one value being parsed: the accumulator [b], the value's field path [c] (null
 * inside arrays) and whether it is an array element [a].
 */
class ParseContext(
    @JvmField val b: ParseAccumulator,
    @JvmField val c: FieldPath?,
    @JvmField val a: Boolean,
) {
    /** Whether the data is written (set, merge or update) rather than used as an argument. */
    fun n(): Boolean = when (b.b) {
        // The when covers every UserDataSource, so adding a new source breaks compilation until it
        // is classified here.
        UserDataSource.Set, UserDataSource.MergeSet, UserDataSource.Update -> true
        UserDataSource.Argument, UserDataSource.ArrayArgument -> false
    }

    /** Checks one field name of the path being parsed. */
    fun y(segment: String) {
        if (segment.isEmpty()) {
            throw h("Document fields must not be empty")
        }
        // Argument sources skip the double-underscore rule, so "__x__" fails only under Set,
        // MergeSet or Update.
        if (n() && segment.startsWith("__") && segment.endsWith("__")) {
            throw h("Document fields cannot begin and end with \"__\"")
        }
    }

    /** Records a field transform for [path]. */
    fun d(path: FieldPath, operation: Any) {
        b.d.add(FieldTransform(path, operation))
    }

    fun h(reason: String): RuntimeException {
        // A null or empty path adds nothing to the message, while path a.b gives "Invalid data.
        // <reason> (found in field a.b)".
        val where = if (c == null || c.isEmpty()) "" else " (found in field ${c.g()})"
        return IllegalArgumentException("Invalid data. $reason$where")
    }
}
