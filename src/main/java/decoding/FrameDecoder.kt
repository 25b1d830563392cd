/*
 * Copies the first size bytes of data into a stored payload and reports bytes 0 until size as the
 * parsed frame; getPayload returns the latest copy.
 */
package decoding

import android.util.Range
import app.usb.frame.ParseResult
import app.usb.frame.ParseStatus

/** Takes the data bytes that follow a status read as the reply's payload. */
class FrameDecoder(private val kind: Int) {
    private var payload: List<Byte> = emptyList()

    fun decode(size: Int, data: List<Byte>): ParseResult {
        // A zero size leaves the previous payload in place.
        if (size == 0) return ParseResult(ParseStatus.Incomplete)
        payload = data.subList(0, size).toList()
        return ParseResult(ParseStatus.Success, Range(0, size))
    }

    fun getPayload(): List<Byte> = payload
}
