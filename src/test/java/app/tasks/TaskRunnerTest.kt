/*
 * Exercises three TaskRunner constructors, told apart by their trailing number. 0 hands an entry
 * to an EntryHandler, 1 starts a session recording for a view, and 2 runs a Firestore query get
 * and answers through a PigeonResult. Each runner is used through run(), either directly or on a
 * fresh thread. The query tests first place a fake FirebaseFirestore, built from path-to-fields
 * maps, into FlutterFirebaseFirestorePlugin.h under an app name.
 */
package app.tasks

import android.view.View
import app.factory.EntryHandler
import app.model.Node
import app.model.NodeValue
import app.replay.Recording
import app.replay.SessionReplay
import app.replay.capture.RecordingListener
import com.google.firebase.firestore.FirebaseFirestore
import io.flutter.plugins.firebase.auth.PigeonResult
import io.flutter.plugins.firebase.firestore.FirestorePigeonFirebaseApp
import io.flutter.plugins.firebase.firestore.FlutterError
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.PigeonGetOptions
import io.flutter.plugins.firebase.firestore.PigeonQueryParameters
import java.util.AbstractMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TaskRunnerTest {
    /**
     * Keeps what the runner reports: c stores a result and a stores the error, which must be a
     * FlutterError or the cast throws.
     */
    private class Answer : PigeonResult {
        var value: Any? = null
        var error: FlutterError? = null
        override fun c(result: Any?) { value = result }
        override fun a(error: Throwable) { this.error = error as FlutterError }
    }

    private fun get(app: String, path: String, group: Boolean?, params: PigeonQueryParameters, onMainThread: Boolean = false): Answer {
        val answer = Answer()
        val runner = TaskRunner(PigeonGetOptions("server", "estimate"), FirestorePigeonFirebaseApp(app), path, group, params, answer, 2)
        // On a new thread the join waits for the answer; onMainThread runs on the test's own
        // thread, which Robolectric treats as the main thread.
        if (onMainThread) runner.run() else Thread(runner).apply { start(); join() }
        return answer
    }

    @Test
    fun entryIsHandedToTheHandler() {
        val seen = ArrayList<Any?>()
        val entry = AbstractMap.SimpleEntry("qty", 2)
        // The five values reach the handler in constructor order.
        TaskRunner(EntryHandler { a, b, c, d, e -> seen.addAll(listOf(a, b, c, d, e)) },
            Node("a"), Node("a/b"), NodeValue(1), NodeValue(2), entry, 0).run()
        assertEquals(listOf(Node("a"), Node("a/b"), NodeValue(1), NodeValue(2), entry), seen)
    }

    @Test
    fun recordingStartsOnceAndAlwaysReleasesTheWaiter() {
        val view = View(RuntimeEnvironment.getApplication())
        val logged = ArrayList<String>()
        val replay = SessionReplay(SessionReplay.Client { logged.add(it) })
        val delivered = ArrayList<String>()
        val holder = Ref.ObjectRef<Recording?>()
        val latch = CountDownLatch(1)
        // The started flag was already set, so the recording's id is delivered here.
        TaskRunner(replay, view, RecordingListener { delivered.add(it) }, holder, AtomicBoolean(true), latch, 1).run()
        assertNotNull(holder.element)
        assertEquals(listOf(holder.element!!.id), delivered)
        // The waiter is released on success too.
        assertEquals(0L, latch.count)

        // A view already recorded gives no recording and nothing is delivered.
        val again = Ref.ObjectRef<Recording?>()
        TaskRunner(replay, view, RecordingListener { delivered.add(it) }, again, AtomicBoolean(true), CountDownLatch(1), 1).run()
        assertNull(again.element)
        assertEquals(1, delivered.size)

        // A failure is logged and the latch still counts down.
        val failing = CountDownLatch(1)
        TaskRunner(replay, View(RuntimeEnvironment.getApplication()), RecordingListener { throw IllegalStateException("gone") },
            Ref.ObjectRef<Recording?>(), AtomicBoolean(true), failing, 1).run()
        assertEquals(0L, failing.count)
        // The listener's exception is logged with its class name and message.
        assertEquals(listOf("Session Replay main-thread hop failed: java.lang.IllegalStateException: gone"), logged)
    }

    @Test
    fun queryGetAnswersTheMatchingDocuments() {
        FlutterFirebaseFirestorePlugin.h["shop"] = FirebaseFirestore(mapOf(
            "orders/1" to mapOf("status" to "open", "total" to 5L),
            "orders/2" to mapOf("status" to "paid", "total" to 7L),
            "orders/3" to mapOf("status" to "open", "total" to 9L),
            "users/u1/orders/4" to mapOf("status" to "open"),
        ))
        val open = get("shop", "orders", false, PigeonQueryParameters(listOf(listOf("status", "==", "open")), 5L))
        // Only the two open orders at the top level match; users/u1/orders/4 lies in another
        // collection.
        assertEquals(listOf("orders/1", "orders/3"), (open.value as List<*>).map { (it as Map<*, *>)["path"] })
        // With group set, the limit of 2 caps the answer at the two paths listed.
        val group = get("shop", "orders", true, PigeonQueryParameters(listOf(listOf("status", "==", "open")), 2L))
        assertEquals(listOf("orders/1", "orders/3"), (group.value as List<*>).map { (it as Map<*, *>)["path"] })
        // Each result map carries the document's fields under data, beside its path.
        assertEquals(mapOf("status" to "open", "total" to 5L), ((open.value as List<*>)[0] as Map<*, *>)["data"])
    }

    @Test
    fun queryGetReportsErrors() {
        FlutterFirebaseFirestorePlugin.h["shop"] = FirebaseFirestore(emptyMap())
        // A filter holding only a field and an operator is an invalid_query.
        assertEquals("invalid_query", get("shop", "orders", false, PigeonQueryParameters(listOf(listOf("status", ">")), null)).error!!.code)
        // An app name with no store in h, and below it a document path given where a collection is
        // read, both answer firebase_firestore.
        assertEquals("firebase_firestore", get("missing", "orders", false, PigeonQueryParameters(null, null)).error!!.code)
        assertEquals("firebase_firestore", get("shop", "orders/1", false, PigeonQueryParameters(null, null)).error!!.code)
        // Waiting for the query on the main thread is refused.
        val onMain = get("shop", "orders", false, PigeonQueryParameters(null, null), onMainThread = true)
        assertNull(onMain.value)
        assertTrue(onMain.error!!.message!!.contains("main application thread"))
    }
}
