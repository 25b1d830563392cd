/*
 * Builds a status-request header and decodes the four one-byte replies to it into a shared
 * StatusResponse. getHeader puts a fixed six-byte prefix before one DLE EOT request per known
 * code. parse then expects the replies in that same order, one byte each, starting at offset 0.
 */
package app.usb.frame

import android.util.Range
import app.bluetooth2.BitFlags
import app.bluetooth2.Command
import commands.StatusRequest
import device.util.isStatusByte
import printer.StatusResponse

class CommandParser : FrameParser {
    /**
     * Reused across parses: parse changes this object in place rather than replacing it, so a
     * field that a later frame does not touch keeps its old value.
     */
    var info: StatusResponse? = null

    override fun getHeader(): List<Byte> {
        val header = ArrayList<Byte>()
        header.addAll(
            listOf<Byte>(
                Command.ESC.value,
                Command.GS.value,
                Command.ETX.value,
                0x04,
                0x00,
                0x00
            )
        )
        for (code in knownCodes) {
            header.addAll(
                listOf(
                    Command.DLE.value,
                    Command.EOT.value,
                    code.value
                )
            )
        }
        return header
    }

    override fun parse(frameLength: Int, frame: List<Byte>): ParseResult {
        if (frameLength == 0) {
            return ParseResult(ParseStatus.Incomplete)
        }
        var index = 0
        // Each known code takes the byte at the same index, so four bytes are needed. With
        // frameLength 3, the fourth pass returns Incomplete after the first three bytes have
        // already been written into info.
        for (code in knownCodes) {
            if (frameLength - 1 < index) {
                return ParseResult(ParseStatus.Incomplete)
            }
            if (!isStatusByte(frame[index])) {
                return ParseResult(ParseStatus.Failure)
            }

            val response = info ?: StatusResponse()

            val statusByte = frame[index].toInt()

            // The branch follows each entry's declaration order in StatusRequest, not its place in
            // knownCodes.
            when (code.ordinal) {
                0 -> {
                    response.drawerOpen = BitFlags(statusByte and 4) == BitFlags.bit4
                    response.offline = BitFlags(statusByte and 8) == BitFlags.bit8
                }

                1 -> {
                    response.coverOpen = BitFlags(statusByte and 4) == BitFlags.bit4
                    BitFlags(statusByte and 0x40) == BitFlags.bit64
                }

                2 -> {
                    BitFlags(statusByte and 4) == BitFlags.bit4
                    BitFlags(statusByte and 8) == BitFlags.bit8
                    BitFlags(statusByte and 0x20) == BitFlags.bit32
                }

                3 -> {
                    response.paperNearEnd = BitFlags(statusByte and 8) == BitFlags.bit8
                    response.paperEmpty = BitFlags(statusByte and 0x40) == BitFlags.bit64
                }

                else -> {}
            }

            info = response
            index++
        }
        // A success always covers offsets 0 to 4, whatever else the frame holds.
        return ParseResult(ParseStatus.Success, Range(0, knownCodes.size))
    }

    companion object {
        private val knownCodes: List<StatusRequest> =
            listOf(StatusRequest.N1, StatusRequest.N2, StatusRequest.N3, StatusRequest.N4)
    }
}
