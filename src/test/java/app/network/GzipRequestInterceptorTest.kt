/*
 * Sends requests through an OkHttp client whose only interceptor is GzipRequestInterceptor,
 * against a local server that records the Content-Encoding header and raw body of each POST to
 * /batch. The interceptor compresses only when the config asks for gzip and the request has no
 * encoding yet. If compressing fails, it falls back to the original body. The last test checks the
 * streaming mode of SwitchingRequestBody directly against an okio sink.
 */
package app.network

import app.features.Compression
import app.logging.Logger
import app.platform.PlatformConfig
import com.sun.net.httpserver.HttpServer
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import okio.BufferedSink
import okio.buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.zip.GZIPInputStream

@RunWith(RobolectricTestRunner::class)
class GzipRequestInterceptorTest {
    private class Received(val encoding: String?, val body: ByteArray)

    private val received = ArrayList<Received>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/batch") { exchange ->
            received += Received(exchange.requestHeaders.getFirst("Content-Encoding"), exchange.requestBody.readBytes())
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    /**
     * The payload is repeated twenty times so that the gzipped body is clearly shorter than the
     * text.
     */
    private val payload = "{\"event\":\"sale\",\"items\":[1,2,3]}".repeat(20)

    private fun post(config: PlatformConfig, body: RequestBody = payload.toRequestBody("application/json".toMediaType()), encoding: String? = null) {
        val client = OkHttpClient.Builder().addInterceptor(GzipRequestInterceptor(config)).build()
        val request = Request.Builder().url("http://127.0.0.1:${server.address.port}/batch").post(body)
        if (encoding != null) request.header("Content-Encoding", encoding)
        client.newCall(request.build()).execute().close()
    }

    @Test
    fun gzipsTheBodyWhenCompressionIsOn() {
        post(PlatformConfig(Compression.GZIP))
        assertEquals("gzip", received[0].encoding)
        assertTrue(received[0].body.size < payload.length)
        // Decompressing what the server received must give back the exact payload.
        assertEquals(payload, GZIPInputStream(received[0].body.inputStream()).readBytes().decodeToString())
    }

    @Test
    fun passesTheBodyThroughWhenOffOrAlreadyEncoded() {
        post(PlatformConfig(Compression.NONE))
        // A preset identity encoding is left alone even with compression on.
        post(PlatformConfig(Compression.GZIP), encoding = "identity")
        assertNull(received[0].encoding)
        assertEquals(payload, received[0].body.decodeToString())
        assertEquals("identity", received[1].encoding)
        assertEquals(payload, received[1].body.decodeToString())
    }

    @Test
    fun aFailedGzipIsLoggedAndTheOriginalRequestSent() {
        val logged = ArrayList<String>()
        var writes = 0
        val flaky = object : RequestBody() {
            override fun contentType(): MediaType = "text/plain".toMediaType()
            override fun contentLength() = payload.length.toLong()
            override fun writeTo(sink: BufferedSink) {
                // The first write, made while gzipping, fails; the second, made when the original
                // request is sent, succeeds, so the server gets the plain payload.
                if (writes++ == 0) throw IOException("disk gone")
                sink.writeUtf8(payload)
            }
        }
        post(PlatformConfig(Compression.GZIP, Logger { logged += it }), flaky)
        assertEquals(listOf("Failed to gzip the request body: java.io.IOException: disk gone."), logged)
        assertNull(received[0].encoding)
        assertEquals(payload, received[0].body.decodeToString())
    }

    @Test
    fun streamingBodyWritesThroughItsWriterAndClosesTheStream() {
        var closed = false
        val writer: (Any?) -> Unit = { (it as java.io.OutputStream).write("{\"batch\":[]}".toByteArray()) }
        val body = SwitchingRequestBody(1, LazyContent(), writer)
        // close only records the call and leaves the buffer open, so its contents can still be
        // read after writeTo closes the sink.
        val sink = object : okio.ForwardingSink(Buffer()) {
            override fun close() { closed = true }
        }
        body.writeTo(sink.buffer())
        assertEquals("application/json; charset=utf-8", body.contentType().toString())
        // A length of -1 marks the length as unknown, since the writer streams the body.
        assertEquals(-1L, body.contentLength())
        assertTrue(closed)
        assertEquals("{\"batch\":[]}", (sink.delegate as Buffer).readUtf8())
    }
}
