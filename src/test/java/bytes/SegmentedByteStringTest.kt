/*
 * Checks that a SegmentedByteString built from several arrays behaves exactly like a flat
 * ByteString of the same bytes. The comparison covers size, equality in both directions, hash
 * code, text, digests, single-byte reads and range comparisons. The directory array first lists
 * each segment's cumulative end position, then each segment's start offset in its array. Writing
 * into a Buffer must share the segments' arrays rather than copy them.
 */
package bytes

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SegmentedByteStringTest {
    // "Hello, world" spread over three arrays: "Hel" at offset 2, "lo, w" at 0 and "orld" at 1.
    private val segmented = SegmentedByteString(
        arrayOf("xxHel".toByteArray(), "lo, w".toByteArray(), "-orld".toByteArray()),
        intArrayOf(3, 8, 12, 2, 0, 1),
    )
    private val flat = ByteString("Hello, world".toByteArray())

    @Test
    fun behavesLikeTheFlatString() {
        assertEquals(12, segmented.size())
        assertEquals(flat, segmented)
        assertEquals(segmented, flat)
        assertEquals(flat.hashCode(), segmented.hashCode())
        assertEquals(flat.toString(), segmented.toString())
        assertArrayEquals("Hello, world".toByteArray(), segmented.k())
        assertEquals(flat.digest("SHA-256"), segmented.digest("SHA-256"))
        // Index 7 falls in the second segment (ends 3 and 8), 4 bytes in. That segment starts at
        // offset 0 of "lo, w", which gives 'w'.
        assertEquals('w'.code.toByte(), segmented.getByte(7))
        // Bytes 2 through 8 span all three segments, so the comparison must cross segment
        // boundaries.
        assertTrue(segmented.rangeEquals(2, "llo, wo".toByteArray(), 0, 7))
        assertFalse(segmented.rangeEquals(2, "llo, wa".toByteArray(), 0, 7))
        assertTrue(segmented.i(ByteString("Hello!".toByteArray()), 5))
        // A longer flat string with the same prefix must not compare equal.
        assertFalse(segmented.equals(ByteString("Hello, world!".toByteArray())))
    }

    @Test
    fun writesItsSegmentsIntoABufferWithoutCopying() {
        val buffer = Buffer()
        segmented.m(buffer, 10)
        assertEquals(10L, buffer.size)
        val out = StringBuilder()
        var segment = buffer.head!!
        // The buffer's segments form a ring, so the walk ends on returning to head. Every segment
        // must be flagged shared, because none was copied.
        do {
            out.append(String(segment.data, segment.pos, segment.limit - segment.pos))
            assertTrue(segment.shared)
            segment = segment.next!!
        } while (segment !== buffer.head)
        assertEquals("Hello, wor", out.toString())
    }

    @Test
    fun outOfRangeReadsAreRejected() {
        // Index 12 equals the size, so it is one past the end.
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { segmented.getByte(12) }
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { segmented.getByte(-1) }
        // From index 8 only the four bytes "orld" remain, so a five-byte comparison returns false
        // instead of throwing.
        assertFalse(segmented.rangeEquals(8, "orld!".toByteArray(), 0, 5))
        assertFalse(segmented.i(flat, 13))
    }
}
