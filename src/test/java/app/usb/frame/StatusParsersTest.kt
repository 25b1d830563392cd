/*
 * Exercises the printer status parsers over byte lists. BasicParser handles StarPRNT automatic
 * status frames, DefaultFrameParser and CommandParser handle ESC/POS-style replies, and
 * PrefixParser handles the model reply. Each parse call takes the count of available bytes and the
 * buffer. It returns a state of Incomplete, Success or Failure, and on success the range the frame
 * took. Decoded flags are read from the parser afterwards. A parser keeps state between calls,
 * such as the extras of the last data block.
 */
package app.usb.frame

import android.util.Range
import app.bluetooth2.Command
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import printer.DeviceModel
import printer.Emulation

@RunWith(RobolectricTestRunner::class)
class StatusParsersTest {
    @Test
    fun starAutomaticStatusFrame() {
        // 0x23: a 9-byte frame; cover open and offline in byte 2, paper near end in byte 5, job counter 1 in byte 7.
        val frame = listOf<Byte>(0x23, 0x06, 0x28, 0, 0, 0x04, 0x02, 0x02, 0)
        val parser = BasicParser(Emulation.StarPRNT)
        // Only 5 of the 9 bytes are offered, so the parser must wait with Incomplete rather than
        // fail.
        assertEquals(ParseStatus.Incomplete, parser.parse(5, frame).state)
        val result = parser.parse(frame.size, frame)
        assertEquals(ParseStatus.Success, result.state)
        // The upper bound is one past the frame's last byte: a 9-byte frame starting at 0 ends at
        // 9.
        assertEquals(9, result.range.upper)
        val status = parser.getInfo()
        assertTrue(status.coverOpen && status.offline && status.paperNearEnd && status.hasError)
        assertFalse(status.drawerOpen || status.paperEmpty)
        assertEquals(1, status.state.value)
        // A two-byte buffer that FlaggedParser does not accept fails outright instead of waiting
        // for more bytes.
        assertEquals(ParseStatus.Failure, FlaggedParser(Emulation.StarPRNT).parse(2, listOf(0x10, 0x00)).state)
    }

    @Test
    fun frameAfterJunkAndFrameAfterADataBlock() {
        val frame = listOf<Byte>(0x23, 0x06, 0, 0, 0, 0, 0, 0, 0)
        val parser = BasicParser(Emulation.StarPRNT)
        // The single leading zero byte is skipped. The frame starts at index 1, and its range runs
        // to 10, one past its ninth byte.
        assertEquals(Range(1, 10), parser.parse(10, listOf<Byte>(0) + frame).range)
        // Second byte 0x86: two size bytes (6) and a block whose ":B" section holds one byte, 0x41.
        val withData = listOf<Byte>(0x23, -0x7A, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 0x3A, 0x42, 0, 1, 0x41)
        // All 17 bytes, the 9-byte status part plus the 8-byte block, count as one frame.
        assertEquals(Range(0, 17), parser.parse(withData.size, withData).range)
        assertEquals(listOf<Byte>(0x41), parser.extras)
        // A following frame with no data block empties extras, so extras always describe the most
        // recent frame only.
        assertEquals(ParseStatus.Success, parser.parse(frame.size, frame).state)
        assertEquals(emptyList<Byte>(), parser.extras)
    }

    @Test
    fun escPosStatusFrames() {
        // With argument 0 the parser accepts this four-byte automatic frame. With 1 its header
        // becomes DLE, EOT, EOT, and a lone zero byte fails.
        val automatic = DefaultFrameParser(0)
        assertEquals(ParseStatus.Success, automatic.parse(4, listOf(0x14, 0x00, 0x0C, 0x00)).state)
        assertTrue(automatic.status.drawerOpen && automatic.status.paperEmpty && !automatic.status.coverOpen)
        val single = DefaultFrameParser(1)
        assertEquals(listOf(Command.DLE.value, Command.EOT.value, Command.EOT.value), single.header)
        assertEquals(ParseStatus.Failure, single.parse(1, listOf(0x00)).state)
        val realtime = CommandParser()
        assertEquals(ParseStatus.Success, realtime.parse(4, listOf(0x16, 0x12, 0x12, 0x7A)).state)
        // CommandParser exposes its decoded flags through a nullable info, which a successful
        // parse fills.
        val info = realtime.info!!
        assertTrue(info.drawerOpen && info.paperNearEnd && info.paperEmpty && !info.offline)
        assertEquals(ParseStatus.Failure, CommandParser().parse(1, listOf(0x00)).state)
    }

    @Test
    fun modelReplyMatchesByName() {
        // The model text sits between a four-byte prefix and two trailing bytes, so 8 bytes are
        // not yet a whole reply.
        val reply = (listOf<Byte>(0x1B, 0x23, 0x2A, 0x2C) + "TSP143IV (STR-001)Ver1.2".toByteArray().toList() + listOf<Byte>(0x0A, 0x00))
        val parser = PrefixParser(0)
        assertEquals(ParseStatus.Incomplete, parser.parse(8, reply).state)
        assertEquals(ParseStatus.Success, parser.parse(reply.size, reply).state)
        // The model is matched from the name text in the reply, and this text yields
        // DeviceModel.TSP100IV.
        assertEquals(DeviceModel.TSP100IV, parser.modelInfo?.model)
        val unknown = listOf<Byte>(0x1B, 0x23, 0x2A, 0x2C) + "XYZVer1".toByteArray().toList() + listOf<Byte>(0x0A, 0x00)
        // A complete frame whose name text matches no model makes the parse fail.
        assertEquals(ParseStatus.Failure, PrefixParser(0).parse(unknown.size, unknown).state)
    }
}
