/*
 * Runs session-replay and Flutter-bridge BackgroundTask and DispatchTask cases, each built from a
 * selector integer or an argument shape and run by invoking it. Log lines go into logged with a W
 * or E prefix, so warnings and errors can be told apart. The ReplayConfig clock reads the mutable
 * now, which lets the flush throttle test control time. FlutterBridge.channel is static shared
 * state, so it is cleared before and after every test. View trees are built from real FrameLayout
 * and EditText instances laid out by hand.
 */
package app.features

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import app.flutter.FlutterBridge
import app.flutter.FrameSink
import app.replay.ReplayConfig
import app.replay.ReplayLogger
import app.replay.capture.MaskPass
import app.replay.capture.Predicate
import app.replay.capture.ViewWalker
import app.replay.state.MaskKey
import app.replay.state.MaskSnapshot
import app.replay.state.WalkState
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class ReplayTasksTest {
    private val logged = mutableListOf<String>()
    private val logger = object : ReplayLogger {
        override fun warn(message: String) {
            logged += "W $message"
        }

        override fun log(message: String) {
            logged += "E $message"
        }
    }
    private var now = 0L
    private val config = ReplayConfig(logger, clock = { now })
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Differs from FrameLayout only in its class name; the detection test finds one nested two
     * levels deep.
     */
    private class ComposeView(context: Context) : FrameLayout(context)

    /**
     * Laying the input out at 100 by 50 gives it the bounds that show up as Rect(0, 0, 100, 50) in
     * mask results.
     */
    private fun editText() = EditText(context).apply { layout(0, 0, 100, 50) }

    @Before
    @After
    fun detachChannel() {
        FlutterBridge.channel = null
    }

    @Test
    fun replayGuardNotifiesSessionIdChangeAndLogsAFailure() {
        val state = SessionState(config)
        var notified = 0
        state.replayHandler = ReplayHandler { notified++ }
        // The session-id task calls the handler once; a throwing handler is caught and its
        // exception is logged as an error.
        BackgroundTask(0, config, state)()
        assertEquals(1, notified)

        state.replayHandler = ReplayHandler { throw IllegalStateException("boom") }
        BackgroundTask(0, config, state)()
        assertEquals(listOf("E onSessionIdChanged listener failed: java.lang.IllegalStateException: boom."), logged)
        // The guard's own failure reaches the caller.
        assertThrows(IllegalStateException::class.java) {
            BackgroundTask(0, ReplayConfig(logger, sessionReplay = false), state)()
        }
    }

    @Test
    fun packageInfoLookupReturnsTheAppsInfoOrNull() {
        // The lookup returns the app's own PackageInfo; an unknown package name yields null and
        // logs one error.
        val info = BackgroundTask(context, config)() as PackageInfo
        assertEquals(context.packageName, info.packageName)
        val missing = object : ContextWrapper(context) {
            override fun getPackageName() = "no.such.package"
        }
        assertNull(BackgroundTask(missing, config)())
        assertTrue(logged.single().startsWith("E Error getting package info: "))
    }

    @Test
    fun composeDetectionAndScreenChangePredicate() {
        val walker = ViewWalker(config)
        // The scratch state is filled in beforehand so the test can check that the walk resets it.
        walker.scratch.size = 3
        walker.scratch.full = true
        val nested = FrameLayout(context).apply { addView(FrameLayout(context).apply { addView(ComposeView(context)) }) }
        assertEquals(true, BackgroundTask(2, walker, nested)())
        assertEquals(0, walker.scratch.size)
        assertFalse(walker.scratch.full)
        // A tree that holds only an EditText has no compose view, so the result is false.
        assertEquals(false, BackgroundTask(2, walker, FrameLayout(context).apply { addView(editText()) })())
        val broken = object : FrameLayout(context) {
            override fun getChildCount() = 1

            override fun getChildAt(index: Int): View = throw IllegalStateException("detached")
        }
        // A child access that throws makes detection return null and log the failure rather than
        // throw.
        assertNull(BackgroundTask(2, walker, broken)())
        assertEquals("E Session Replay Compose view detection failed: java.lang.IllegalStateException: detached.", logged.single())

        // The predicate reports a screen change: false keeps the screenshot and yields true, while
        // true discards it, yields false and logs a warning.
        assertEquals(true, BackgroundTask(3, Predicate { false }, walker)())
        assertEquals(false, BackgroundTask(3, Predicate { true }, walker)())
        assertEquals("W Session Replay screenshot discarded due to screen changes.", logged.last())
    }

    @Test
    fun flutterErrorReplyCarriesThePluginCode() {
        val replies = mutableListOf<List<Any?>>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) {}

            override fun error(errorDetails: Any?, errorCode: String, errorMessage: String?) {
                replies += listOf(errorDetails, errorCode, errorMessage)
            }

            override fun notImplemented() {}
        }
        BackgroundTask(4, result, RuntimeException("no instance"))()
        // The error reply carries null details, the plugin's fixed error code and the exception
        // message.
        assertEquals(listOf(listOf(null, "PosthogFlutterException", "no instance")), replies)
    }

    @Test
    fun flushThrottleClaimsAFlushOnlyAfterThirtySeconds() {
        val state = SessionState(config)
        // Each claim also checks that the returned value and the willFlush flag agree.
        fun claim(event: String): Boolean {
            val willFlush = Ref.BooleanRef()
            val claimed = DispatchTask(event, state, willFlush, 0)() as Boolean
            assertEquals(claimed, willFlush.element)
            return claimed
        }
        // A fresh state claims a flush on $pageview; the $screen that follows does not, because
        // flushPending is still set.
        assertTrue(claim("\$pageview"))
        assertFalse(claim("\$screen"))
        state.flushPending = false
        state.lastFlushTime = 10_000
        now = 39_999
        // With the last flush at 10000 ms, a clock of 39999 is only 29999 ms later and too soon.
        // At 40000 exactly 30000 ms have passed, so $screen claims, while feature-flag, snapshot
        // and custom events still do not.
        assertFalse(claim("\$screen"))
        now = 40_000
        assertFalse(claim("\$feature_flag_called"))
        assertFalse(claim("\$snapshot"))
        assertFalse(claim("purchase"))
        assertTrue(claim("\$screen"))
        assertTrue(state.flushPending)
    }

    @Test
    fun drawTimeMaskCheckMarksAChangedViewAndInvalidatesTheSnapshot() {
        val walker = ViewWalker(config)
        val root = FrameLayout(context).apply { addView(editText()) }
        val state = WalkState()
        val key = MaskKey()
        state.snapshot = MaskSnapshot(key, listOf(Rect(0, 0, 100, 50)))

        // The walk finds one input, matching the snapshot's one rectangle, so the snapshot stays
        // valid and its reader count is back to 0.
        DispatchTask(walker, root, state, 1)()
        assertTrue(state.visited)
        assertEquals(1L, state.visitCount)
        assertFalse(state.snapshot!!.invalidated)
        assertEquals(0, state.snapshot!!.readers)

        // A text input the last walk did not mask asks for a mask.
        val added = editText()
        root.addView(added)
        DispatchTask(walker, added, state, 1)()
        assertTrue(state.pendingMask)
        // Walking the tree now finds two inputs where the snapshot masked one.
        DispatchTask(walker, root, state, 1)()
        assertTrue(state.snapshot!!.invalidated)
        assertFalse(state.pendingMask)

        // A snapshot without rectangles is invalidated without a walk.
        state.snapshot = MaskSnapshot(MaskKey(), null)
        DispatchTask(walker, root, state, 1)()
        assertTrue(state.snapshot!!.invalidated)
    }

    @Test
    fun freshMaskPassWalksAView() {
        val walker = ViewWalker(config)
        val root = FrameLayout(context).apply {
            addView(editText())
            addView(FrameLayout(context).apply { addView(editText()) })
        }
        // With no screen change, the pass collects the rectangle of every text input, the nested
        // one included, and reports no change.
        val pass = DispatchTask(Predicate { false }, walker, root, 2)() as MaskPass
        assertEquals(listOf(Rect(0, 0, 100, 50), Rect(0, 0, 100, 50)), pass.rects)
        assertFalse(pass.changed)
        // When the predicate reports a change, the pass is marked changed and holds no rectangles.
        val stopped = DispatchTask(Predicate { true }, walker, root, 2)() as MaskPass
        assertTrue(stopped.changed)
        assertTrue(stopped.rects.isEmpty())
    }

    @Test
    fun identityProviderIsPushedOnTheBridgeChannel() {
        val completions = mutableListOf<Any?>()
        val onComplete: (Any?) -> Any? = { completions += it }
        // With no channel attached, the completion is handed an IllegalStateException instead of
        // the call throwing.
        DispatchTask("user-1", "app-1", onComplete)()
        assertEquals("no Flutter engine attached", (completions.single() as IllegalStateException).message)

        completions.clear()
        val executor = DartExecutor()
        val received = mutableListOf<Pair<String, MethodCall>>()
        executor.dartReceiver = { channel, message -> received += channel to message as MethodCall }
        bridge.NativeBridgePlugin(executor)
        // Once the plugin is built on the executor, the call goes out on the bridge channel with
        // both ids in a map, and the completion gets null.
        DispatchTask("user-1", "app-1", onComplete)()
        val (channel, call) = received.single()
        assertEquals("posthog_flutter", channel)
        assertEquals("pushIdentityProvider", call.method)
        assertEquals(mapOf("distinctId" to "user-1", "appId" to "app-1"), call.arguments)
        assertEquals(listOf(null), completions)
    }

    @Test
    fun frameBitmapIsDeliveredToItsSink() {
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        var delivered: Bitmap? = null
        // The sink receives the very same bitmap instance.
        DispatchTask(FlutterBridge(), bitmap, FrameSink { delivered = it }, 4)()
        assertSame(bitmap, delivered)
    }
}
