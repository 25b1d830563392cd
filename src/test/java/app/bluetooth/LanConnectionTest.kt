/*
 * Exercises the TCP connection against FakePrinter on loopback. It covers a full open, write, read
 * and close cycle, the error codes of failed steps, and a RetryException when a write cannot
 * finish by its deadline.
 */
package app.bluetooth

import app.error.BleException
import app.error.RetryException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class LanConnectionTest {
    /**
     * Polls every 10 ms for up to 5 s and returns either way; the assertions after it decide.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(10)
    }

    @Test
    fun opensWritesInBlocksReadsAndCloses() {
        val ping = listOf<Byte>(0x1B, 0x06, 0x01)
        FakePrinter(replies = mapOf(ping to { byteArrayOf(0x23, 0x06, 0x00) })).use { printer ->
            val connection = LanConnection("127.0.0.1", printer.port)
            connection.resolveDevice(1000)
            assertEquals(listOf("127.0.0.1"), connection.getIdentifiers())
            connection.open(1000)
            assertTrue(connection.isOpen)
            // 2500 bytes cycling through 0 to 250, so a dropped or reordered block changes the
            // bytes the printer records.
            val data = List(2500) { (it % 251).toByte() }
            connection.write(1000, data)
            connection.write(1000, ping)
            // Waits for the three reply bytes that the ping triggers.
            waitFor { connection.readAll().size == 3 }
            assertEquals(listOf<Byte>(0x23, 0x06), connection.readRange(android.util.Range(0, 2)))
            // After the range read only one byte is left, so asking for ten yields just that one.
            assertEquals(listOf<Byte>(0x00), connection.readBytes(10))
            connection.close()
            // The printer's serve loop sees the end of the stream once the connection closes its
            // socket.
            waitFor { printer.peerClosed }
            assertTrue(printer.peerClosed)
            assertArrayEquals((data + ping).toByteArray(), printer.bytes())
        }
    }

    @Test
    fun reportsErrorsWithTheirCodes() {
        // Binding and closing at once gives a port that nothing listens on, so connecting is
        // refused.
        val port = ServerSocket(0).use { it.localPort }
        val refused = LanConnection("127.0.0.1", port)
        refused.resolveDevice(1000)
        assertEquals(1, codeOf { refused.open(1000) })
        // Writing on a connection that never opened fails with code 5.
        assertEquals(5, codeOf { refused.write(1000, listOf(1)) })
        assertEquals(0, codeOf { LanConnection("printer.local", port).resolveDevice(1000) })
    }

    @Test
    fun aBlockThatMissesTheDeadlineAsksForARetry() {
        // The printer takes the connection but reads nothing, so its buffers fill and a block waits.
        ServerSocket().use { server ->
            server.receiveBufferSize = 4096
            // Nothing ever calls accept, so written data can only fill the socket buffers.
            server.bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
            val connection = LanConnection("127.0.0.1", server.localPort)
            connection.resolveDevice(1000)
            connection.open(1000)
            // 16 shl 20 is 16 MiB of zeros, far beyond what the buffers hold, so the write cannot
            // finish within 2000.
            val failure = runCatching { connection.write(2000, List(16 shl 20) { 0 }) }.exceptionOrNull()
            connection.close()
            assertTrue(failure is RetryException)
        }
    }

    /**
     * Returns -1 when nothing throws, which no expected code equals.
     */
    private fun codeOf(block: () -> Unit): Int =
        try { block(); -1 } catch (e: BleException) { e.code }
}
