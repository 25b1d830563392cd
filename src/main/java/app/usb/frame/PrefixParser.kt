/*
 * Finds a model-name reply in a byte buffer, matches it to a known model and records it. The
 * variant picks both the header to send and how the reply is located. Variant 0 looks for a
 * four-byte marker before the name; any other variant looks for a name starting with "SM-". In
 * both cases the name ends at LF NUL, must match a known model and must carry a version before
 * modelInfo is set.
 */
package app.usb.frame

import android.util.Range
import app.bluetooth2.Command
import app.device.matchByName
import identify.ModelParser
import printer.DeviceModel

class PrefixParser(private val variant: Int) : ModelParser() {

    /**
     * Variant 1 sends ESC GS; every other variant sends the five-byte list.
     */
    private val prefix: List<Byte> = if (variant == 1) {
        listOf(Command.ESC.value, Command.GS.value)
    } else {
        listOf(
            Command.ESC.value,
            0x23.toByte(),
            0x2A.toByte(),
            Command.LF.value,
            Command.NULL.value
        )
    }

    override fun getHeader(): List<Byte> {
        return prefix
    }

    override fun parse(frameLength: Int, data: List<Byte>): ParseResult {
        if (variant == 0) {
            // Six bytes is the shortest possible reply: four marker bytes, then LF and NUL around
            // an empty name.
            if (frameLength < 6) {
                return ParseResult(ParseStatus.Incomplete)
            }
            val lastStart = frameLength - 6
            var start = 0
            var end = 0
            var name: String? = null
            if (lastStart >= 0) {
                var position = 0
                while (true) {
                    // ESC '#' '*' ',' precedes the model name, which ends with LF NUL
                    if (data[position] == Command.ESC.value &&
                        data[position + 1] == 0x23.toByte() &&
                        data[position + 2] == 0x2A.toByte() &&
                        data[position + 3] == 0x2C.toByte()
                    ) {
                        start = position + 4
                        // The terminator is the NUL. For ESC '#' '*' ',' 'A' 'B' LF NUL at offsets
                        // 0–7 it is found at 7, which gives name "AB", end 5 and a range of 0 to
                        // 8.
                        for (terminator in start until frameLength) {
                            val lineFeed = terminator - 1
                            if (data[lineFeed] == Command.LF.value && data[terminator] == Command.NULL.value) {
                                end = terminator - 2
                                name = String(data.toByteArray().copyOfRange(start, lineFeed), Charsets.UTF_8)
                                break
                            }
                        }
                    }
                    // A marker with no LF NUL after it does not stop the scan; later offsets are
                    // still tried.
                    if (name != null || position == lastStart) {
                        break
                    }
                    position++
                }
            }

            if (name == null) {
                return ParseResult(ParseStatus.Incomplete)
            }

            val info = matchByName(name)
            val model = info.model
            var version: String? = null
            if (model == DeviceModel.SP700) {
                // For SP700 the version is the name without its first two characters, and then
                // without a leading J1, T1 or KR.
                version = name.substring(2)
                if (version.startsWith("J1") || version.startsWith("T1") || version.startsWith("KR")) {
                    version = version.substring(2)
                }
            } else {
                // Otherwise the version is the text after "Ver", accepted only when "Ver" occurs
                // exactly once: "X Ver1.0" gives "1.0".
                val parts = name.split("Ver")
                if (parts.size == 2) {
                    version = parts[1]
                }
            }

            if (model == DeviceModel.Unknown || version == null) {
                return ParseResult(ParseStatus.Failure)
            }

            modelInfo = info
            return ParseResult(ParseStatus.Success, Range(start - 4, end + 3))
        }

        // Five bytes is the shortest reply: the three "SM-" bytes, LF and NUL.
        if (frameLength < 5) {
            return ParseResult(ParseStatus.Incomplete)
        }
        val lastStart = frameLength - 5
        var start = 0
        var end = 0
        var name: String? = null
        if (lastStart >= 0) {
            var position = 0
            while (true) {
                // The model name starts with "SM-" and ends with LF NUL
                if (data[position] == 0x53.toByte() &&
                    data[position + 1] == 0x4D.toByte() &&
                    data[position + 2] == 0x2D.toByte()
                ) {
                    var terminator = position + 3
                    while (terminator < frameLength) {
                        val lineFeed = terminator - 1
                        if (data[lineFeed] != Command.LF.value || data[terminator] != Command.NULL.value) {
                            terminator++
                            continue
                        }
                        terminator -= 2
                        // Unlike variant 0, this name keeps its "SM-" prefix.
                        name = String(data.toByteArray().copyOfRange(position, lineFeed), Charsets.UTF_8)
                        end = terminator
                        break
                    }
                    start = position
                }
                if (name != null || position == lastStart) {
                    break
                }
                position++
            }
        }

        if (name == null) {
            return ParseResult(ParseStatus.Incomplete)
        }

        val info = matchByName(name)
        val parts = name.split("Ver")
        // The version is only checked here, never stored.
        val version = if (parts.size == 2) parts[1] else null

        if (info.model == DeviceModel.Unknown || version == null) {
            return ParseResult(ParseStatus.Failure)
        }

        modelInfo = info
        // end + 3 is one past the NUL, as in variant 0.
        return ParseResult(ParseStatus.Success, Range(start, end + 3))
    }
}
