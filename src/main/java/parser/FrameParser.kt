/*
 * parse checks the length, then the header, and only then fills the public fields, so an
 * incomplete or failing frame leaves the previous frame's values in place; success reports the
 * range 0 to size.
 */
package parser

import android.util.Range
import app.usb.frame.ParseResult
import app.usb.frame.ParseStatus
import model.Segment

/**
 * Parses a BLE printer's manufacturer data: the header B0 01, a flags byte (bit 0 connectable,
 * bit 1 connected), the segment code, then the device name in UTF-8.
 */
class FrameParser {
    var name: String? = null
    var connectable = false
    var connected = false
    var segment: Segment? = null

    fun parse(size: Int, data: List<Byte>): ParseResult {
        if (size < 4) return ParseResult(ParseStatus.Incomplete)
        if (data[0] != 0xB0.toByte() || data[1] != 0x01.toByte()) return ParseResult(ParseStatus.Failure)
        val flags = data[2].toInt()
        connectable = flags and 1 != 0
        connected = flags and 2 != 0
        // Masking with 0xFF reads the code as unsigned: byte 0x85 gives 133, not -123.
        segment = Segment(data[3].toInt() and 0xFF)
        name = String(data.subList(4, size).toByteArray(), Charsets.UTF_8)
        return ParseResult(ParseStatus.Success, Range(0, size))
    }
}
