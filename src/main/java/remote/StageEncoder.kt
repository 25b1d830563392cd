/*
 * Maps a value to a Firestore protobuf Value by runtime type. null becomes NULL_VALUE, and Int and
 * Long become 64-bit integers. Other types, e.g. a Float 1.5f, throw IllegalArgumentException.
 */
package remote

import com.google.firestore.v1.Value
import com.google.protobuf.NullValue

/** Encodes the arguments of pipeline stages into protobuf values. */
class StageEncoder {
    fun encode(value: Any?): Value = when (value) {
        null -> Value.newBuilder().setNullValue(NullValue.NULL_VALUE).build()
        is Boolean -> Value.newBuilder().setBooleanValue(value).build()
        is Int, is Long -> Value.newBuilder().setIntegerValue((value as Number).toLong()).build()
        is Double -> Value.newBuilder().setDoubleValue(value).build()
        is String -> Value.newBuilder().setStringValue(value).build()
        else -> throw IllegalArgumentException("Cannot encode ${value.javaClass.name}")
    }
}
