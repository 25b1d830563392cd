/*
 * Tests flushing a queue file of length-prefixed event records to a local HTTP server. writeQueue
 * writes the records, and flush wraps an EventFlushTask in P_2 and runs it, with an EventClient
 * pointed at the temp directory. The server keeps each request body, unzipping gzip bodies first.
 * Shared fields connect server and test: status sets the reply code and logged collects the
 * client's log lines. The tests cover batching past an unparseable record, an error reply and an
 * offline network monitor.
 */
package com.google.firebase.firestore.local

import com.posthog.PostHogConfig
import com.posthog.PostHogEvent
import com.posthog.internal.PostHogApi
import com.sun.net.httpserver.HttpServer
import events.EventClient
import events.EventFileIterator
import events.EventFlushTask
import events.EventSink
import java.io.DataOutputStream
import java.io.File
import java.io.StringWriter
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.zip.GZIPInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.EventFileOpener

@RunWith(RobolectricTestRunner::class)
class LegacyEventFlushTest {
    private val bodies = ArrayList<String>()
    private var status = 200
    /**
     * Port 0 lets the system pick a free port; config reads the real port back from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val raw = exchange.requestBody.readBytes()
            val gzip = exchange.requestHeaders.getFirst("Content-Encoding") == "gzip"
            bodies.add(String(if (gzip) GZIPInputStream(raw.inputStream()).readBytes() else raw))
            // A length of -1 sends the status with no response body, so only the code reaches the
            // client.
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        start()
    }
    private val dir: File = Files.createTempDirectory("legacy").toFile()
    private val logged = ArrayList<String>()
    private val config = PostHogConfig("key", "http://127.0.0.1:${server.address.port}")

    @After
    fun stop() {
        server.stop(0)
        dir.deleteRecursively()
    }

    private fun writeQueue(vararg entries: String): File {
        val file = File(dir, "main.tmp")
        DataOutputStream(file.outputStream()).use { out ->
            for (entry in entries) {
                val bytes = entry.toByteArray()
                // Each record is a 4-byte big-endian length followed by the entry's UTF-8 bytes.
                out.writeInt(bytes.size)
                out.write(bytes)
            }
        }
        return file
    }

    private fun event(name: String) = StringWriter().also {
        EventClient(config, "main", null, 1, {}).jsonCodec().serialize(PostHogEvent(name, "user-1"), it)
    }.toString()

    private fun flush(batchSize: Int, monitor: EventClient.NetworkMonitor? = null) {
        val client = EventClient(config, "main", dir.path, batchSize, { logged.add(it) }, monitor)
        P_2(EventFlushTask(client, EventSink(PostHogApi(config))), 15).run()
    }

    @Test
    fun sendsQueuedEventsInBatchesAndDeletesThem() {
        // The unparseable record is expected to be skipped: with batch size 2 the first body holds
        // opened and paid, the second closed.
        val file = writeQueue(event("opened"), "not json", event("paid"), event("closed"))
        flush(batchSize = 2)
        assertEquals(2, bodies.size)
        assertTrue(bodies[0].contains("\"opened\"") && bodies[0].contains("\"paid\""))
        assertTrue(bodies[1].contains("\"closed\""))
        assertEquals(0L, file.length())
    }

    @Test
    fun anErrorStatusDropsTheBatchAndEndsTheFlush() {
        status = 500
        val file = writeQueue(event("opened"), event("paid"))
        flush(batchSize = 1)
        assertEquals(1, bodies.size)
        // With batch size 1 the 500 reply to the first request ends the flush: opened is dropped,
        // paid stays queued, and a failure line is logged.
        assertEquals(listOf("paid"), readBack(file))
        assertTrue(logged.last().startsWith("Flushing legacy events failed"))
    }

    @Test
    fun nothingIsSentWhileOffline() {
        writeQueue(event("opened"))
        flush(batchSize = 1) { false }
        assertTrue(bodies.isEmpty())
        assertEquals(listOf("Network isn't connected."), logged)
    }

    private fun readBack(file: File): List<String> {
        val iterator = EventFileIterator(EventFileOpener(file, 0).open())
        val names = ArrayList<String>()
        while (iterator.hasNext()) names.add(Regex("\"event\":\"(\\w+)\"").find(String(iterator.next()))!!.groupValues[1])
        return names
    }
}
