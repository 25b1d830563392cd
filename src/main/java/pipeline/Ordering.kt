/*
 * compare reads the field value of both documents and compares them, with missing values first;
 * toProto encodes the field reference and the direction as a map value. Any expression other than
 * a Field fails both casts.
 */
package pipeline

import com.google.firestore.v1.MapValue
import com.google.firestore.v1.Value

/** Orders documents by the value of [expression], descending when [descending] is set. */
data class Ordering(@JvmField val expression: Any, @JvmField val descending: Boolean) {
    @Suppress("UNCHECKED_CAST")
    fun compare(left: Any?, right: Any?): Int {
        val field = expression as Field
        val a = field.valueIn(left) as Comparable<Any>?
        val b = field.valueIn(right) as Comparable<Any>?
        val order = when {
            a == null && b == null -> 0
            // Nulls sort before every value in ascending order, so negating for descending puts
            // them last.
            a == null -> -1
            b == null -> 1
            else -> a.compareTo(b)
        }
        return if (descending) -order else order
    }

    fun toProto(): Value = Value.newBuilder().setMapValue(
        MapValue.newBuilder()
            .putFields("expression", (expression as Field).toProto())
            .putFields("direction", Value.newBuilder().setStringValue(if (descending) "descending" else "ascending").build()),
    ).build()
}
