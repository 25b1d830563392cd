/*
 * Checks StorageMessageCodec by writing a value with k into an s_2 stream and reading it back with
 * e from a ByteBuffer. A codec built with 1 round-trips the storage result types as well as plain
 * lists, maps and numbers. The DEFAULT codec rejects the storage types.
 */
package storage.codec

import F5.s_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class StorageMessageCodecTest {
    private fun roundTrip(codec: StorageMessageCodec, value: Any?): Any? {
        val stream = s_2()
        codec.k(stream, value)
        return codec.e(ByteBuffer.wrap(stream.toByteArray()))
    }

    @Test
    fun roundTripsEachValueType() {
        val codec = StorageMessageCodec(1)
        val values = listOf(
            ListResultType.JSON_ENCODED,
            StringBoolResult("FlutterSharedPreferences", true),
            StringListLookupResult("[\"a\",\"b\"]", ListResultType.PLATFORM_ENCODED),
            StringListLookupResult(null, ListResultType.UNEXPECTED_STRING),
            listOf(null, true, 7, 3_000_000_000L, 2.5, "prix €", mapOf("k" to listOf("v"))),
        )
        values.forEach { assertEquals(it, roundTrip(codec, it)) }
        assertEquals(listOf("x", 1.5), roundTrip(codec, listOf("x", 1.5)))
    }

    @Test
    fun plainCodecAndBadInputAreRejected() {
        // The DEFAULT codec can't write a ListResultType and throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { roundTrip(StorageMessageCodec.DEFAULT, ListResultType.JSON_ENCODED) }
        val codec = StorageMessageCodec(1)
        // An unknown raw value decodes to null.
        val stream = s_2()
        stream.write(129)
        codec.k(stream, 9L)
        assertEquals(null, codec.e(ByteBuffer.wrap(stream.toByteArray())))
        // A lone leading byte of 99 is not a type the codec reads, so decoding throws instead of
        // returning null.
        assertThrows(IllegalArgumentException::class.java) { codec.e(ByteBuffer.wrap(byteArrayOf(99))) }
    }
}
