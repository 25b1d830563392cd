/*
 * Tests AppHelper's static helpers and what its instances return from get(): a request-and-reply
 * exchange over a LAN connection, subnet address masking, executor objects, Flutter channel setup,
 * and finding a native library inside the app's APK. exchange starts a local printer server that
 * answers the request bytes with a given reply, opens a LanConnection to it, and returns either
 * the parser after sendRequest or the failure it threw. The connection is closed in finally
 * whatever the outcome.
 */
package app.diskspace

import app.bluetooth.FakePrinter
import app.bluetooth.LanConnection
import app.error.BleException
import app.error.ProtocolException
import app.usb.frame.BasicParser
import app.usb.frame.EmulatedParser
import app.usb.frame.FlaggedParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import printer.Emulation

@RunWith(RobolectricTestRunner::class)
class AppHelperTest {
    /**
     * The same bytes key the server's reply map and become the parser's command, so the server
     * recognises exactly this request.
     */
    private val request = listOf<Byte>(0x1B, 0x06, 0x01)

    private fun exchange(reply: ByteArray, timeout: Int, parser: EmulatedParser = BasicParser(Emulation.StarPRNT)): Result<EmulatedParser> {
        FakePrinter(replies = mapOf(request to { reply })).use { printer ->
            val connection = LanConnection("127.0.0.1", printer.port)
            // The device is resolved before the connection is opened.
            connection.resolveDevice(1000)
            connection.open(1000)
            try {
                parser.command = request
                // runCatching turns a throw from sendRequest into a Result that the tests inspect.
                return runCatching { AppHelper.sendRequest(connection, parser, timeout); parser }
            } finally {
                connection.close()
            }
        }
    }

    @Test
    fun badReplyAndTimeout() {
        // FlaggedParser rejects this two-byte reply with a ProtocolException.
        assertTrue(exchange(byteArrayOf(0x80.toByte(), 0x00), 2000, FlaggedParser(Emulation.StarPRNT)).exceptionOrNull() is ProtocolException)
        // An empty reply means nothing comes back, so the read waits out the 200 timeout and fails
        // with code 1.
        assertEquals(1, (exchange(ByteArray(0), 200).exceptionOrNull() as BleException).code)
    }

    @Test
    fun otherKinds() {
        assertEquals("192.168.1.255", AppHelper.maskAddress("192.168.1.20", "255.255.255.0"))
        // A host that is not a numeric address fails with code 5.
        assertEquals(5, (runCatching { AppHelper.maskAddress("host", "255.0.0.0") }.exceptionOrNull() as BleException).code)
        @Suppress("UNCHECKED_CAST")
        val config = AppHelper(0).get() as t1.b_2
        assertEquals(3, config.values.size)
        assertEquals(setOf(t1.e.NETWORK_UNMETERED, t1.e.DEVICE_IDLE), config.values[l1.c_2.VERY_LOW]!!.flags)
        // The integer given to the constructor picks what get returns; 15 gives an Executor.
        assertTrue(AppHelper(15).get() is java.util.concurrent.Executor)
    }

    @Test
    fun channelsAndNativeLibraryLookup() {
        val dart = io.flutter.embedding.engine.dart.DartExecutor()
        val name = "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorTotpSecretHostApi.openInOtpApp"
        // With a handler set, the channel answers with an error list whose first element is
        // "UnimplementedError".
        AppHelper.setUpChannels(dart, AppHelper(0))
        var answer: Any? = null
        dart.dispatch(name, listOf("app", "secret")) { answer = it }
        assertEquals("UnimplementedError", (answer as List<*>)[0])
        // Passing null removes the handler, so the dispatch gets a null reply.
        AppHelper.setUpChannels(dart, null)
        dart.dispatch(name, null) { answer = it }
        assertEquals(null, answer)

        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val apk = java.io.File.createTempFile("app", ".apk")
        // Builds a minimal APK holding one library entry under an ABI folder.
        java.util.zip.ZipOutputStream(apk.outputStream()).use { zip ->
            zip.putNextEntry(java.util.zip.ZipEntry("lib/arm64-v8a/libStarLogger.so"))
            zip.write(1)
            zip.closeEntry()
        }
        context.applicationInfo.sourceDir = apk.path
        // Clearing the split APK paths leaves the base APK as the only file searched.
        context.applicationInfo.splitSourceDirs = null
        // The ABI is read from the folder name in the entry's path.
        assertEquals(listOf("arm64-v8a"), AppHelper.findLibraryAbis(context, "libStarLogger.so").toList())
        // ABIs are tried in the order given: x86 has no entry, so the arm64-v8a entry is found.
        val found = AppHelper.findNativeLibrary(context, arrayOf("x86", "arm64-v8a"), "libStarLogger.so",
            com.google.android.gms.internal.firebase_auth_api.D2_2())!!
        assertEquals("lib/arm64-v8a/libStarLogger.so", (found.c as java.util.zip.ZipEntry).name)
        AppHelper.closeQuietly(found.b as java.util.zip.ZipFile)
        apk.delete()
    }
}
