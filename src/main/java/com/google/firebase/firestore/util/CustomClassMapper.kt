/*
 * Walks a value recursively. Maps and lists are rebuilt with converted contents, while scalars,
 * arrays, sentinels, references and expressions pass through unchanged. Any other object is
 * flattened into a map of its public instance fields, with each value converted in turn.
 */
package com.google.firebase.firestore.util

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.pipeline.Expression
import java.lang.reflect.Modifier

/**
 * Converts user objects to plain values: maps, lists, scalars, arrays, Firestore values and
 * references stay; any other object becomes a map of its public fields.
 */
object CustomClassMapper {
    /**
     * Map keys stay as they are and only the values convert, in the source's iteration order.
     * Arrays are returned as-is, so objects inside an array are never converted.
     */
    @JvmStatic
    fun convertToPlainJavaTypes(input: Any?, path: ErrorPath): Any? = when (input) {
        null, is String, is Number, is Boolean, is Char, is java.util.Date -> input
        is Map<*, *> -> input.entries.associateTo(LinkedHashMap()) { it.key to convertToPlainJavaTypes(it.value, path) }
        is List<*> -> input.map { convertToPlainJavaTypes(it, path) }
        is FieldValue, is DocumentReference, is Expression -> input
        else -> if (input.javaClass.isArray) input else fields(input, path)
    }

    private fun fields(input: Any, path: ErrorPath): Map<String, Any?> {
        val out = LinkedHashMap<String, Any?>()
        // getFields also returns inherited public fields, and static ones are skipped so that
        // constants do not become entries.
        for (field in input.javaClass.fields) {
            if (!Modifier.isStatic(field.modifiers)) out[field.name] = convertToPlainJavaTypes(field.get(input), path)
        }
        return out
    }
}
