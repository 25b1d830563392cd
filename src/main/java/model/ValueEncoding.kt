/*
 * Each helper sets a single field on a fresh Value builder; encodeBytes copies the array, so later
 * changes to it do not reach the Value.
 */
package model

import com.google.firebase.firestore.Blob
import com.google.firestore.v1.Value
import com.google.protobuf.ByteString

/** Builds the protobuf values that pipeline evaluation returns. */
object ValueEncoding {
    fun encodeString(value: String): Value = Value.newBuilder().setStringValue(value).build()

    fun encodeBytes(value: ByteArray): Value = Value.newBuilder().setBytesValue(ByteString.copyFrom(value)).build()

    fun encodeBlob(value: Blob): Value = Value.newBuilder().setBytesValue(value.toByteString()).build()
}
