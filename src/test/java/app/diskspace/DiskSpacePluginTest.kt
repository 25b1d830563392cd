/*
 * Tests DiskSpacePlugin: its method-channel answers for free and total space in megabytes and for
 * the platform version, its Gson number-reading strategy, its never-repeating timestamp generator,
 * and its JSON-RPC response parsing. call sends one MethodCall and returns what the plugin gave
 * the Result: the success value, the error code, or null for notImplemented; it returns "none" if
 * nothing answered.
 */
package app.diskspace

import android.os.Environment
import com.google.gson.JsonParseException
import com.google.gson.Strictness
import com.google.gson.stream.JsonReader
import com.google.gson.stream.MalformedJsonException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.StringReader

@RunWith(RobolectricTestRunner::class)
class DiskSpacePluginTest {
    private fun call(method: String, arguments: Any? = null): Any? {
        var answer: Any? = "none"
        DiskSpacePlugin().onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(errorDetails: Any?, errorCode: String, errorMessage: String?) { answer = errorCode }
            override fun notImplemented() { answer = null }
        })
        return answer
    }

    @Test
    fun answersFreeAndTotalSpaceInMegabytes() {
        val external = Environment.getExternalStorageDirectory().path
        // 4096-byte blocks: 51200 of them are 200 MB, 12800 available are 50 MB.
        ShadowStatFs.registerStats(external, 51_200, 12_800, 12_800)
        val files = RuntimeEnvironment.getApplication().filesDir.path
        // The app's files directory gets 256 available blocks, which at 4096 bytes is 1,048,576
        // bytes, exactly 1.0 MB.
        ShadowStatFs.registerStats(files, 1_000, 512, 256)
        // 12,800 available blocks of 4096 bytes are 52,428,800 bytes, which is 50 MB of 1,048,576
        // bytes each.
        assertEquals(50.0, call("getFreeDiskSpace"))
        assertEquals(200.0, call("getTotalDiskSpace"))
        // The path argument comes from the call's argument map under "path".
        assertEquals(1.0, call("getFreeDiskSpaceForPath", mapOf("path" to files)))
        assertTrue((call("getPlatformVersion") as String).startsWith("Android "))
        // An unknown method gets notImplemented, which call reports as null.
        assertNull(call("format"))
    }

    @Test
    fun numberStrategyReadsIntsLongsAndDoubles() {
        // Reads use LEGACY_STRICT unless a test passes another strictness.
        fun read(json: String, strictness: Strictness = Strictness.LEGACY_STRICT) =
            DiskSpacePlugin().readNumber(JsonReader(StringReader(json)).apply { this.strictness = strictness })
        assertEquals(7, read("7"))
        // Three billion does not fit in an Int, so it is read as a Long.
        assertEquals(3_000_000_000L, read("3000000000"))
        assertEquals(1.5, read("1.5"))
        // A quoted "NaN" is accepted only when the reader is lenient.
        assertEquals(Double.NaN, read("\"NaN\"", Strictness.LENIENT))
        // Under legacy strictness the reader rejects a quoted infinity as malformed JSON.
        assertThrows(MalformedJsonException::class.java) { read("\"Infinity\"") }
        // A string that is not a number fails with JsonParseException.
        assertThrows(JsonParseException::class.java) { read("\"seven\"") }
    }

    @Test
    fun uniqueTimestampsNeverRepeat() {
        // The clock always returns 1,700 ms, so all five stamps are taken at the same time.
        val frozen = object : clock.Clock { override fun currentTimeMillis() = 1_700L }
        val stamps = List(5) { DiskSpacePlugin.uniqueTimestamp(frozen).toLong() }
        assertEquals(5, stamps.toSet().size)
        assertEquals(stamps.sorted(), stamps)
        // Every stamp is at least 1,700,000,000, a million times the frozen clock value.
        assertTrue(stamps.first() >= 1_700_000_000L)
    }

    @Test
    fun jsonRpcResponseParsesItsResultOrItsError() {
        val ok = DiskSpacePlugin.parseResponse("""{"jsonrpc":"2.0","id":4,"result":{"battery":80}}""")
        assertEquals("2.0", ok.jsonrpc)
        assertEquals(4, ok.id)
        assertEquals(80, ok.result!!.getInt("battery"))
        assertNull(ok.error)

        // When an error is present the result is left null even though the JSON has one, and a
        // missing message gets the default text.
        val failed = DiskSpacePlugin.parseResponse("""{"jsonrpc":"2.0","id":5,"error":{"code":-32601},"result":{"x":1}}""")
        assertEquals(-32601, failed.error!!.code)
        assertEquals("Unknown - no message provided", failed.error!!.message)
        assertNull(failed.result)

        // Unreadable JSON reports "Parse error", while well-formed JSON without the jsonrpc field
        // reports "Invalid request".
        assertEquals("Parse error", assertThrows(JsonParseException::class.java) { DiskSpacePlugin.parseResponse("{") }.message)
        assertEquals("Invalid request", assertThrows(JsonParseException::class.java) { DiskSpacePlugin.parseResponse("{\"id\":1}") }.message)
    }
}
