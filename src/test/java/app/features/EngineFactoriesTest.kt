/*
 * Checks TransportFactory and SessionEngineFactory against a local HTTP server that records each
 * request's path and body and answers with a status the test can change. Events are added and
 * flushed, and the test then waits on the shared single-thread executor so that the send has
 * finished before it asserts on what the server saw. The ReplayConfig logger collects log messages
 * for the failure case.
 */
package app.features

import app.network.Encoder
import app.network.EventBatcher
import app.network.EventEngine
import app.network.ReplayEngine
import app.platform.PlatformConfig
import app.replay.ReplayConfig
import app.replay.ReplayLogger
import app.replay.capture.SnapshotEngine
import com.posthog.internal.PostHogApiEndpoint
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class EngineFactoriesTest {
    private val received = ArrayList<String>()
    private var status = 200
    /**
     * Port 0 lets the system pick a free loopback port; the handler sends no response body (length
     * -1) and replies with the current status.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            received += exchange.requestURI.path + " " + exchange.requestBody.readBytes().decodeToString()
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        start()
    }
    private val host = "http://127.0.0.1:${server.address.port}"
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val errors = ArrayList<String>()
    /**
     * Warnings are dropped; only log messages are collected for the assertions.
     */
    private val config = ReplayConfig(object : ReplayLogger {
        override fun warn(message: String) {}
        override fun log(message: String) { errors += message }
    })
    private val encoder = Encoder(PlatformConfig())

    @After
    fun stop() {
        executor.shutdownNow()
        server.stop(0)
    }

    private fun addAndFlush(queue: EventBatcher) {
        queue.add(mapOf("event" to "sale"))
        queue.flush()
        // The empty task runs after anything flush queued on the same single-thread executor, so
        // get() returns only once that work is done.
        executor.submit {}.get()
    }

    @Test
    fun batchQueueSendsItsEventsToTheBatchUrl() {
        val queue = TransportFactory().create(config, encoder, PostHogApiEndpoint.BATCH, host, executor) as EventEngine
        addAndFlush(queue)
        assertEquals(listOf("/batch/ [{\"event\":\"sale\"}]"), received)
        assertEquals(0, queue.size())
        // A batch queue comes back without a wrapper and leaves snapshotEngine unset.
        assertNull(config.snapshotEngine)
    }

    @Test
    fun snapshotQueueIsWrappedAndStoredOnTheConfig() {
        // A snapshot queue is wrapped in SnapshotEngine, and that same instance is stored on the
        // config.
        val queue = TransportFactory().create(config, encoder, PostHogApiEndpoint.SNAPSHOT, host, executor)
        assertTrue(queue is SnapshotEngine)
        assertSame(queue, config.snapshotEngine)
        addAndFlush(queue as SnapshotEngine)
        assertEquals(listOf("/snapshot/ [{\"event\":\"sale\"}]"), received)
    }

    @Test
    fun aRefusedBatchIsLoggedAndKept() {
        status = 503
        val queue = TransportFactory().create(config, encoder, PostHogApiEndpoint.BATCH, host, executor) as EventEngine
        addAndFlush(queue)
        assertEquals(1, received.size)
        assertEquals(1, queue.size())
        // On a 503 the request still reaches the server once, the event stays queued, and the
        // failure is logged with the event count and the full URL.
        assertEquals(listOf("Sending 1 events failed: java.io.IOException: HTTP 503 from $host/batch/"), errors)
    }

    @Test
    fun sessionEngineGetsItsArgumentsInOrder() {
        val clientConfig = PlatformConfig()
        val batch = EventEngine(config, {}, executor)
        val snapshot = EventEngine(config, {}, executor)
        // Each factory argument must land in the matching engine field, in the order given.
        val engine = SessionEngineFactory().create(clientConfig, batch, snapshot, config, executor, encoder) as ReplayEngine
        assertEquals(
            listOf(clientConfig, batch, snapshot, config, executor, encoder),
            listOf(engine.config, engine.batchQueue, engine.snapshotQueue, engine.replayConfig, engine.executor, engine.encoder),
        )
    }
}
