/*
 * Turns plain scalars and references into K1_2 values. h widens Byte, Short and Int to Long and
 * Float to Double, so 3 becomes 3L and 1.5f becomes 1.5, while Char and every other type throw
 * IllegalArgumentException.
 */
package com.google.firebase.firestore.model

import com.google.firebase.firestore.DocumentReference
import com.google.protobuf.NullValue
import m3.K1_2
import java.util.Date

/** Plain values to stored values. */
object Values {
    @JvmField
    val NULL_VALUE = K1_2(NullValue.NULL_VALUE)

    /** A reference to [reference]'s document. */
    @JvmStatic
    fun refValue(reference: DocumentReference): K1_2 {
        // Builds projects/<a>/databases/<b>/documents/<path> from the DatabaseId fields and the
        // reference's path.
        val database = reference.b.c
        return K1_2(K1_2.Reference("projects/${database.a}/databases/${database.b}/documents/${reference.a}"))
    }

    /** A scalar: booleans, whole numbers, decimals, strings and dates; anything else is refused. */
    @JvmStatic
    fun h(input: Any): K1_2 = when (input) {
        is Boolean, is String, is Date -> K1_2(input)
        is Byte, is Short, is Int, is Long -> K1_2((input as Number).toLong())
        is Float, is Double -> K1_2((input as Number).toDouble())
        else -> throw IllegalArgumentException("Unsupported type: " + input.javaClass.name)
    }
}
