/*
 * Finds and decodes a variable-length status frame in a byte stream, which may carry an attached
 * data block. parse tries each offset in turn: it tests whether the byte there can open a status
 * and reads the status length from packed bits. When the second byte asks for it, parse also
 * copies the bytes after a ":B" marker into extras. A successful decode replaces info, which
 * getInfo hands out. Subclasses only decide, through isFlagSet, whether a non-matching byte ends
 * the search. The header to send is whatever a caller has put in command.
 */
package app.usb.frame

import android.util.Range
import app.bluetooth2.BitFlags
import device.util.captureCaller
import app.error.BleException
import app.error.messages.MessageCode
import printer.Emulation
import printer.PrintErrorMessage
import printer.StatusResponse
import java.math.BigInteger

abstract class EmulatedParser(private val emulation: Emulation) : FrameParser {
    /**
     * Null after any parse that did not succeed. After a success it holds the data-block section,
     * or an empty list when there was no block.
     */
    var extras: List<Byte>? = null
    /**
     * Kept from the last successful parse; a later failed or incomplete parse leaves it unchanged.
     */
    private var info: StatusResponse? = null

    /**
     * Returned as the header exactly as assigned; it stays empty until a caller sets it.
     */
    @JvmField var command: List<Byte> = emptyList()

    override fun getHeader(): List<Byte> = command

    override fun parse(frameLength: Int, bytes: List<Byte>): ParseResult {
        // Cleared first, so a section found in an earlier frame is never reported for this one.
        extras = null
        for (index in 0 until frameLength) {
            val result = run {
                if (frameLength <= index) {
                    return@run ParseResult(ParseStatus.Incomplete)
                }
                val command = bytes[index]
                // A byte can open a status only when bit 0x01 is set and bits 0x10 and 0x80 are
                // clear. Any other byte falls through to Failure.
                if (BitFlags(command.toInt() and 1) == BitFlags.bit1 && BitFlags(command.toInt() and 0x10) != BitFlags.bit16) {
                    if (BitFlags(command.toInt() and 0x80) != BitFlags.bit128) {
                        // The status length is spread over bits 1-3 and 5-6 of the first byte
                        val lengthByte = bytes[index].toInt()
                        // Bits 0x02, 0x04, 0x08, 0x20 and 0x40 count as 1, 2, 4, 8 and 16, so 0x0F
                        // gives 7 and 0x23 gives 9. A length below 2 cannot even hold the second
                        // byte and is rejected.
                        var statusLength = ((lengthByte and 2) shr 1) or
                                (((lengthByte and 0x60) shr 2) or ((lengthByte and 8) shr 1) or ((lengthByte and 4) shr 1))
                        if (statusLength < 2) {
                            return@run ParseResult(ParseStatus.Failure)
                        }
                        // statusEnd is one past the last status byte. The whole status must be
                        // buffered before anything after it is read.
                        val statusEnd = statusLength + index
                        if (frameLength < statusEnd) {
                            return@run ParseResult(ParseStatus.Incomplete)
                        }
                        val secondByte = bytes[index + 1]
                        if (BitFlags(secondByte.toInt() and 0x80) == BitFlags.bit128) {
                            // Two size bytes follow the status, then a block holding a ":B" section with its own two-byte length
                            val sizeEnd = statusEnd + 2
                            if (frameLength < sizeEnd) {
                                return@run ParseResult(ParseStatus.Incomplete)
                            }
                            // BigInteger reads the two size bytes as a big-endian signed number,
                            // so 0x00 0x10 gives 16. From here on, statusLength is the absolute
                            // end of the block, not a length.
                            val dataSize = BigInteger(bytes.toByteArray().copyOfRange(statusEnd, sizeEnd)).toInt()
                            statusLength = sizeEnd + dataSize
                            // A zero size skips the marker search; extras is then set to an empty
                            // list further down.
                            if (dataSize != 0) {
                                if (frameLength < statusLength) {
                                    return@run ParseResult(ParseStatus.Incomplete)
                                }
                                // The scan starts one byte into the block and looks for 0x3A
                                // directly followed by 0x42 before the block end. A 0x3A without
                                // that follower is passed over.
                                var position = statusEnd + 3
                                var markerEnd = -1
                                while (true) {
                                    if (position >= statusLength) {
                                        // Reset here because markerEnd may still hold the position
                                        // after an unmatched 0x3A.
                                        markerEnd = -1
                                        break
                                    }
                                    if (bytes[position] == 0x3A.toByte()) {
                                        markerEnd = position + 1
                                        if (markerEnd < statusLength && bytes[markerEnd] == 0x42.toByte()) {
                                            break
                                        }
                                    }
                                    position++
                                }
                                if (markerEnd == -1) {
                                    return@run ParseResult(ParseStatus.Failure)
                                }
                                // The two bytes after the marker give the section length, read the
                                // same way as the block size. With 0x42 at 20, the length sits at
                                // 21–22 and the data starts at 23, so a length of 5 gives extras
                                // from 23 to 27. The section must end inside the block.
                                val lengthStart = markerEnd + 1
                                val dataStart = markerEnd + 3
                                if (dataStart > statusLength) {
                                    return@run ParseResult(ParseStatus.Failure)
                                }
                                val dataEnd = BigInteger(bytes.toByteArray().copyOfRange(lengthStart, dataStart)).toInt() + dataStart
                                if (dataEnd > statusLength) {
                                    return@run ParseResult(ParseStatus.Failure)
                                }
                                extras = bytes.slice(dataStart until dataEnd)
                            }
                        }
                        // statusBytes covers only the length given by the first byte, so block
                        // bytes never reach the flag decoding. Each group below runs only when the
                        // status is long enough to hold that byte.
                        val statusBytes = bytes.toByteArray().copyOfRange(index, statusEnd).toList()
                        val statusResponse = StatusResponse()
                        statusBytes[1]
                        statusBytes[1]
                        statusBytes[1]
                        statusBytes[1]
                        if (statusBytes.size > 2) {
                            // Byte 2 gives the cover (0x20), offline (0x08) and drawer (0x04)
                            // states.
                            statusResponse.coverOpen = BitFlags(statusBytes[2].toInt() and 0x20) == BitFlags.bit32
                            statusResponse.offline = BitFlags(statusBytes[2].toInt() and 8) == BitFlags.bit8
                            statusResponse.drawerOpen = BitFlags(statusBytes[2].toInt() and 4) == BitFlags.bit4
                        }
                        if (statusBytes.size > 3) {
                            BitFlags(statusBytes[3].toInt() and 0x40) == BitFlags.bit64
                            BitFlags(statusBytes[3].toInt() and 0x20) == BitFlags.bit32
                            BitFlags(statusBytes[3].toInt() and 8) == BitFlags.bit8
                            if (emulation == Emulation.StarGraphic) {
                                BitFlags(statusBytes[3].toInt() and 4) == BitFlags.bit4
                            } else {
                                BitFlags(statusBytes[3].toInt() and 2) == BitFlags.bit2
                            }
                        }
                        if (statusBytes.size > 4) {
                            BitFlags(statusBytes[4].toInt() and 0x40) == BitFlags.bit64
                            BitFlags(statusBytes[4].toInt() and 8) == BitFlags.bit8
                            BitFlags(statusBytes[4].toInt() and 4) == BitFlags.bit4
                            BitFlags(statusBytes[4].toInt() and 2) == BitFlags.bit2
                        }
                        if (statusBytes.size > 5) {
                            BitFlags(statusBytes[5].toInt() and 0x20) == BitFlags.bit32
                            // Byte 5 reports paper empty on 0x08, and near end on either 0x04 or
                            // 0x02.
                            statusResponse.paperEmpty = BitFlags(statusBytes[5].toInt() and 8) == BitFlags.bit8
                            statusResponse.paperNearEnd = BitFlags(statusBytes[5].toInt() and 4) == BitFlags.bit4 ||
                                    BitFlags(statusBytes[5].toInt() and 2) == BitFlags.bit2
                        }
                        val extended = statusResponse.extended
                        if (statusBytes.size > 6) {
                            extended.flag = BitFlags(statusBytes[6].toInt() and 2) == BitFlags.bit2
                        }
                        if (statusBytes.size > 7) {
                            // Byte 7 packs a counter in the same bit layout as the length byte, so
                            // 0x2E gives 8+4+2+1 = 15. A status of length 7 or less never sets it.
                            extended.counter = (((statusBytes[7].toInt() and 0x40) or (statusBytes[7].toInt() and 0x20)) shr 2) or
                                    ((statusBytes[7].toInt() and 8) shr 1) or
                                    ((statusBytes[7].toInt() and 4) shr 1) or
                                    ((statusBytes[7].toInt() and 2) shr 1)
                        }
                        if (statusBytes.size > 9) {
                            BitFlags(statusBytes[9].toInt() and 0x40) == BitFlags.bit64
                            BitFlags(statusBytes[9].toInt() and 0x20) == BitFlags.bit32
                            BitFlags(statusBytes[9].toInt() and 8) == BitFlags.bit8
                            BitFlags(statusBytes[9].toInt() and 4) == BitFlags.bit4
                            BitFlags(statusBytes[9].toInt() and 2) == BitFlags.bit2
                        }
                        if (statusBytes.size > 10) {
                            BitFlags(statusBytes[10].toInt() and 0x40) == BitFlags.bit64
                            BitFlags(statusBytes[10].toInt() and 0x20) == BitFlags.bit32
                            BitFlags(statusBytes[10].toInt() and 8) == BitFlags.bit8
                        }
                        if (statusBytes.size > 11) {
                            statusBytes[11]
                            statusBytes[11]
                            statusBytes[11]
                            statusBytes[11]
                            statusBytes[11]
                        }
                        if (statusBytes.size > 12) {
                            statusBytes[12]
                            BitFlags(statusBytes[12].toInt() and 0x20) == BitFlags.bit32
                            statusBytes[12]
                            BitFlags(statusBytes[12].toInt() and 4) == BitFlags.bit4
                        }
                        if (statusBytes.size > 14) {
                            BitFlags(statusBytes[14].toInt() and 0x40) == BitFlags.bit64
                            BitFlags(statusBytes[14].toInt() and 0x20) == BitFlags.bit32
                        }
                        if (statusBytes.size > 15) {
                            BitFlags(statusBytes[15].toInt() and 0x40) == BitFlags.bit64
                            BitFlags(statusBytes[15].toInt() and 0x20) == BitFlags.bit32
                            statusBytes[15]
                            statusBytes[15]
                            statusBytes[15]
                        }
                        // info is replaced only here, after every bound check has passed.
                        info = statusResponse
                        if (extras == null) {
                            extras = emptyList()
                        }
                        // The frame runs from its first byte to statusLength when a data block
                        // follows, else to statusEnd.
                        return@run ParseResult(ParseStatus.Success, Range(index, maxOf(statusEnd, statusLength)))
                    }
                }
                ParseResult(ParseStatus.Failure)
            }
            // When isFlagSet is false, a Failure moves the search to the next offset. When it is
            // true, the first result is returned, Failure included. Incomplete and Success always
            // end the loop.
            if (isFlagSet() || result.state != ParseStatus.Failure) {
                return result
            }
        }
        // Reached when no offset produced a result that ends the loop, including an empty frame.
        return ParseResult(ParseStatus.Incomplete)
    }

    abstract fun isFlagSet(): Boolean

    /**
     * Returns the latest decoded status. If none has been decoded yet, it logs and then throws a
     * BleException.
     */
    fun getInfo(): StatusResponse {
        val statusResponse = info
        if (statusResponse != null) {
            return statusResponse
        }
        val exception = BleException(MessageCode.statusUnavailable(), 5)
        captureCaller(this).log(PrintErrorMessage(exception, 4))
        throw exception
    }
}
