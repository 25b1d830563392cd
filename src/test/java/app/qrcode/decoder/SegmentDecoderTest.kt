/*
 * Feeds hand-packed bit streams to SegmentDecoder's numeric, alphanumeric, Hanzi and byte
 * decoders. It checks the text they append, the FNC1 percent rules and the use of an ECI charset,
 * and it expects a FormatException when the bits run out or a code is out of range.
 */
package app.qrcode.decoder

import com.google.zxing.FormatException
import com.google.zxing.common.BitSource
import com.google.zxing.common.CharacterSetECI
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SegmentDecoderTest {
    /** Packs (value, bit count) fields, most significant bit first, into a bit source. */
    private fun bits(vararg fields: Pair<Int, Int>): BitSource {
        // Each field expands into its n bits from high to low; for example, 5 to 3 gives 1, 0, 1.
        val all = fields.flatMap { (value, n) -> (n - 1 downTo 0).map { value shr it and 1 } }
        // Rounds up to whole bytes, and the unused trailing bits stay zero.
        val bytes = ByteArray((all.size + 7) / 8)
        all.forEachIndexed { i, bit -> if (bit == 1) bytes[i / 8] = (bytes[i / 8].toInt() or (0x80 shr (i % 8))).toByte() }
        return BitSource(bytes)
    }

    @Test
    fun decodesEachSegmentKind() {
        val numeric = StringBuilder()
        // A 10-bit group holds three digits and a 7-bit group holds two, giving 5 digits.
        SegmentDecoder.decodeNumericSegment(bits(123 to 10, 45 to 7), numeric, 5)
        assertEquals("12345", numeric.toString())

        val alpha = StringBuilder()
        // An 11-bit pair is first*45 + second, where 10 and 11 are A and B, and the 6-bit value 36
        // is a space.
        SegmentDecoder.decodeAlphanumericSegment(bits(10 * 45 + 11 to 11, 36 to 6), alpha, 3, false)
        assertEquals("AB ", alpha.toString())

        val hanzi = StringBuilder()
        SegmentDecoder.decodeHanziSegment(bits(48 * 96 + 47 to 13), hanzi, 1) // GB2312 D6D0
        assertEquals("中", hanzi.toString())

        val segments = ArrayList<ByteArray>()
        val guessed = StringBuilder()
        val utf8 = "Grüße".toByteArray(Charsets.UTF_8)
        SegmentDecoder.decodeByteSegment(bits(*utf8.map { (it.toInt() and 0xFF) to 8 }.toTypedArray()), guessed, utf8.size, null, segments, null)
        assertEquals("Grüße", guessed.toString())
        assertArrayEquals(utf8, segments[0])
    }

    @Test
    fun fnc1PercentRulesAndEciCharset() {
        // "%%" stays one '%', a lone '%' becomes the GS separator
        val fnc1 = StringBuilder("x%")
        // The two pairs give %% and A%. Only the characters this call appends are rewritten, so
        // the builder's existing x% stays as it was.
        SegmentDecoder.decodeAlphanumericSegment(bits(38 * 45 + 38 to 11, 10 * 45 + 38 to 11), fnc1, 4, true)
        assertEquals("x%%A\u001D", fnc1.toString())

        val latin = "Café".toByteArray(Charsets.ISO_8859_1)
        val eci = StringBuilder()
        SegmentDecoder.decodeByteSegment(bits(*latin.map { (it.toInt() and 0xFF) to 8 }.toTypedArray()), eci, latin.size,
            CharacterSetECI.ISO8859_1, ArrayList(), null)
        assertEquals("Café", eci.toString())
    }

    @Test
    fun runningOutOfBitsOrBadCodesIsAFormatError() {
        // 8 bits are fewer than the 10 needed for three digits.
        assertThrows(FormatException::class.java) { SegmentDecoder.decodeNumericSegment(bits(1 to 8), StringBuilder(), 3) }
        // 1000 needs more than three digits.
        assertThrows(FormatException::class.java) { SegmentDecoder.decodeNumericSegment(bits(1000 to 10), StringBuilder(), 3) }
        assertThrows(FormatException::class.java) { SegmentDecoder.decodeByteSegment(bits(65 to 8), StringBuilder(), 2, null, ArrayList(), null) }
        // 2047 splits into 45 and 22, and 45 is past the alphanumeric table's last index, 44.
        assertThrows(FormatException::class.java) { SegmentDecoder.decodeAlphanumericSegment(bits(2047 to 11), StringBuilder(), 2, false) }
    }
}
