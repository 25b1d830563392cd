/*
 * Parses one discovery reply held in the first size bytes of data and leaves the device, if any,
 * in result for the caller to read after parse returns.
 */
package app.discovery

import android.util.Range
import app.usb.frame.ParseResult
import app.usb.frame.ParseStatus

/**
 * Parses a printer's reply to the discovery probe: the ASCII signature "STR_RPLY", then lines of
 * key=value (address, mac, model, name) ended by LF. A reply without an address gives a Success
 * with no result.
 */
class DiscoveryReplyParser(private val kind: Int, private val strict: Boolean) {
    var result: DiscoveredDevice? = null

    fun parse(size: Int, data: List<Byte>): ParseResult {
        // Cleared first so that a failed or incomplete parse never leaves the previous reply's
        // device behind.
        result = null
        val signature = REPLY_SIGNATURE
        if (size < signature.size) return ParseResult(ParseStatus.Incomplete)
        if (data.subList(0, signature.size) != signature) return ParseResult(ParseStatus.Failure)
        val text = String(data.subList(signature.size, size).toByteArray(), Charsets.UTF_8)
        // Each line splits at its first '=', so "name=a=b" gives name "a=b". Lines with no key
        // before the '=' are dropped, and a repeated key keeps its last value.
        val fields = text.split('\n').mapNotNull { line ->
            val at = line.indexOf('=')
            if (at <= 0) null else line.substring(0, at).trim() to line.substring(at + 1).trim()
        }.toMap()
        val address = fields["address"]
        if (address != null) {
            result = DiscoveredDevice(address, fields["name"], fields["model"], fields["mac"])
        }
        return ParseResult(ParseStatus.Success, Range(0, size))
    }

    companion object {
        val REPLY_SIGNATURE: List<Byte> = "STR_RPLY".toByteArray(Charsets.US_ASCII).toList()
    }
}
