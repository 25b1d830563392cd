/*
 * Drives ScannerEventHandler through a DartExecutor. A "listen" call opens the event stream,
 * events then reach the Dart side wrapped under an "event" key, and after "cancel" nothing more is
 * delivered. postEvent hands its work to the main looper, so the test idles that looper before
 * checking.
 */
package app.platform

import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScannerEventHandlerTest {
    @Test
    fun postsEventsToTheListeningSinkUntilCancelled() {
        val dart = DartExecutor()
        val seen = ArrayList<Any?>()
        dart.dartReceiver = { _, message -> seen += message }
        val handler = ScannerEventHandler(dart)
        val name = "dev.steenbakker.mobile_scanner/scanner/event"

        dart.dispatch(name, MethodCall("listen", null)) {}
        handler.postEvent(mapOf("name" to "barcode", "data" to "4006381333931"))
        shadowOf(Looper.getMainLooper()).idle()
        // sendEvent adds its name to the map under "event", and it arrives without idling the
        // looper.
        handler.sendEvent("error", hashMapOf("message" to "camera busy"))
        assertEquals(
            listOf(
                mapOf("event" to mapOf("name" to "barcode", "data" to "4006381333931")),
                mapOf("event" to mapOf("message" to "camera busy", "event" to "error")),
            ),
            seen,
        )

        dart.dispatch(name, MethodCall("cancel", null)) {}
        handler.postEvent(mapOf("name" to "barcode"))
        shadowOf(Looper.getMainLooper()).idle()
        // The post after cancel ran when the looper was idled, yet nothing was added.
        assertEquals(2, seen.size)
    }
}
