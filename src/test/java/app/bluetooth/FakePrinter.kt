/*
 * Fakes a printer for connection tests. An accept loop on a daemon thread hands each socket to
 * serve, which records all input and answers the requests it knows. bytes and serve share the
 * received buffer under its lock, and peerClosed flips when a stream ends.
 */
package app.bluetooth

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

/**
 * Plays a printer: records every byte it receives and, for each request it knows, runs its reply
 * and sends what that gives. With a port it listens on loopback (0: any free port); without one,
 * serve plays it over the streams given.
 */
class FakePrinter(port: Int? = 0, private val replies: Map<List<Byte>, () -> ByteArray> = emptyMap()) : AutoCloseable {
    private val server = port?.let { ServerSocket(it, 5, InetAddress.getLoopbackAddress()) }
    /**
     * Throws a NullPointerException on an instance built without a port.
     */
    val port: Int get() = server!!.localPort
    private val received = ByteArrayOutputStream()
    @Volatile var peerClosed = false

    init {
        if (server != null) thread(isDaemon = true) {
            while (!server.isClosed) {
                // close shuts the server, which makes accept throw and ends this loop.
                val socket = try { server.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { socket.use { serve(it.getInputStream(), it.getOutputStream()) } }
            }
        }
    }

    fun serve(input: InputStream, output: OutputStream) {
        val pending = ArrayList<Byte>()
        val block = ByteArray(4096)
        while (true) {
            // A read error is treated like the end of the stream.
            val n = try { input.read(block) } catch (e: Exception) { -1 }
            if (n < 0) break
            synchronized(received) { received.write(block, 0, n) }
            pending.addAll(block.copyOf(n).toList())
            for ((request, reply) in replies) {
                // Requests are matched anywhere in the pending bytes, so a request split across
                // reads still matches once it is complete.
                val at = java.util.Collections.indexOfSubList(pending, request)
                if (at >= 0) {
                    try { output.write(reply()); output.flush() } catch (e: Exception) {}
                    // Drops the match and everything before it: a 3-byte request found at index 2
                    // removes 5 bytes.
                    repeat(at + request.size) { pending.removeAt(0) }
                }
            }
        }
        // Set whether the peer closed or the read failed.
        peerClosed = true
    }

    fun bytes(): ByteArray = synchronized(received) { received.toByteArray() }

    override fun close() {
        server?.close()
    }
}
