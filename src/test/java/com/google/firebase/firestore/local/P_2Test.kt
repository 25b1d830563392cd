/*
 * Runs P_2 over many unrelated targets, each paired with an integer kind, and checks the effect on
 * the target. The targets include an overlay rebuild in an in-memory SQLite database, an
 * activity's menu, a rethrown error, a timed callback, a carrier name, a push token and two task
 * queues. The rest are small holders that close, flush or call what they hold, plus flags on a
 * worker and an engine. The run helper builds a fresh P_2 for every call, so runs share nothing
 * but their targets.
 */
package com.google.firebase.firestore.local

import activity.HostActivity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.Menu
import bridge.MethodResult
import com.posthog.PostHogConfig
import concurrent.SerialExecutor
import core.TimedCallback
import deferred.DeferredCall
import device.CarrierNameLoader
import device.FirebaseMessagingBridge
import device.PushRegistrar
import engine.EngineProvider
import events.EventClient
import holder.SessionHolder
import holder.StateHolder
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.p_2
import java.io.Closeable
import java.io.Flushable
import job.QueuedTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import queue.TaskQueue
import render.DrawElement
import sync.DelayedFlush
import sync.FlushTrigger
import task.PendingAction
import task.ResourceReleaser
import util.RegistrationCallback
import worker.SyncWorker

@RunWith(RobolectricTestRunner::class)
class P_2Test {
    private fun run(target: Any, kind: Int) = P_2(target, kind).run()

    @Test
    fun overlayMigrationBuildsOverlaysFromQueuedWritesAndClearsItsRow() {
        // Passing null opens an in-memory database that is gone once closed.
        val db = SQLiteDatabase.create(null)
        val persistence = U_2(db)
        db.execSQL("INSERT INTO data_migrations VALUES ('BUILD_OVERLAYS')")
        db.execSQL("INSERT INTO mutation_queues VALUES ('alice'), ('bob')")
        // Alice writes orders/1 twice, in batches 1 and 2, and the expected overlay keeps the
        // later value n:2 with largest batch 2. Orders/2 and bob's orders/3 each have one write
        // and keep their own batch ids.
        db.execSQL(
            "INSERT INTO mutations VALUES ('alice', 1, 'orders/1', '{\"n\":1}'), ('alice', 2, 'orders/1', '{\"n\":2}'), " +
                "('alice', 2, 'orders/2', '{\"n\":5}'), ('bob', 3, 'orders/3', '{\"n\":7}')"
        )
        run(Y_2(persistence), 0)
        val rows = db.rawQuery("SELECT uid, path, largest_batch_id, overlay FROM document_overlays ORDER BY uid, path", null).use {
            buildList { while (it.moveToNext()) add("${it.getString(0)} ${it.getString(1)} ${it.getInt(2)} ${it.getString(3)}") }
        }
        assertEquals(listOf("alice orders/1 2 {\"n\":2}", "alice orders/2 2 {\"n\":5}", "bob orders/3 3 {\"n\":7}"), rows)
        // The BUILD_OVERLAYS row must be gone after the run; the second run below relies on its
        // absence.
        assertEquals(0, db.rawQuery("SELECT * FROM data_migrations", null).use { it.count })

        // Without the migration row nothing is rebuilt.
        db.execSQL("DELETE FROM document_overlays")
        run(Y_2(persistence), 0)
        assertEquals(0, db.rawQuery("SELECT * FROM document_overlays", null).use { it.count })
    }

    /**
     * Counts onCreateOptionsMenu calls so the test can see whether the menu was built again after
     * setup.
     */
    class MenuActivity : HostActivity() {
        var menusCreated = 0

        override fun onCreateOptionsMenu(menu: Menu): Boolean {
            menusCreated++
            return true
        }
    }

    @Test
    fun menuHostRebuildsItsMenu() {
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        val before = activity.menusCreated
        run(activity, 1)
        // Idling the main looper runs any work posted there before the count is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.menusCreated > before)
    }

    @Test
    fun panicRethrowsWithTheClientVersion() {
        val cause = IllegalStateException("bad")
        try {
            run(cause, 4)
            fail()
        } catch (e: RuntimeException) {
            assertEquals("Internal error in Cloud Firestore (26.5.0).", e.message)
            assertSame(cause, e.cause)
        }
        // Other throwables are expected wrapped in a RuntimeException with a fixed message. An
        // OutOfMemoryError instead comes out as a new OutOfMemoryError whose cause is the
        // original.
        val oom = OutOfMemoryError()
        try {
            run(oom, 4)
            fail()
        } catch (e: OutOfMemoryError) {
            assertSame(oom, e.cause)
        }
    }

    @Test
    fun timedCallbackRunsOnceAndCancelsItsTimeout() {
        val handler = Handler(Looper.getMainLooper())
        var stops = 0
        var calls = 0
        var timedOut = false
        val timed = TimedCallback({ stops++ }, { calls++ }, handler)
        timed.timeout = Runnable { timedOut = true }.also { handler.postDelayed(it, 1000) }
        // The callback is expected to run once across both runs while the stop counter rises on
        // each. Idling past the 1000 ms delay shows the timeout was removed, since timedOut stays
        // false.
        run(timed, 5)
        run(timed, 5)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(2, stops)
        assertEquals(1, calls)
        assertFalse(timedOut)
    }

    @Test
    fun carrierNameIsReadFromTheTelephonyService() {
        val context = RuntimeEnvironment.getApplication()
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Loading starts true so the test can see it cleared once the name has been read.
        val loader = CarrierNameLoader(context).apply { loading.set(true) }
        shadowOf(telephony).setNetworkOperatorName("Acme Mobile")
        run(loader, 6)
        assertEquals("Acme Mobile", loader.carrierName)
        assertFalse(loader.loading.get())
        // An empty operator name is stored as null.
        shadowOf(telephony).setNetworkOperatorName("")
        run(loader, 6)
        assertNull(loader.carrierName)
    }

    @Test
    fun pushRegistrationNeedsTheMessagingLibrary() {
        val logged = ArrayList<String>()
        val client = EventClient(PostHogConfig("key"), "main", null, 50, { logged.add(it) })
        // The bridge gets a class name to look up. java.lang.String always exists, while the other
        // name is absent, which should leave the token null and log one line.
        val present = PushRegistrar(FirebaseMessagingBridge("java.lang.String", client) { "token-1" })
        run(present, 7)
        assertEquals("token-1", present.token)
        val absent = PushRegistrar(FirebaseMessagingBridge("com.example.NoSuchMessaging", client) { "token-2" })
        run(absent, 7)
        assertNull(absent.token)
        assertEquals(listOf("Firebase Messaging not found on the classpath, skipping push token registration."), logged)
    }

    @Test
    fun taskQueueDrainsUntilATaskBlocksIt() {
        val taskQueue = TaskQueue()
        val ran = ArrayList<Int>()
        taskQueue.queue.add(QueuedTask { ran.add(1) })
        taskQueue.queue.add(QueuedTask { ran.add(2); taskQueue.blocker = "waiting" })
        taskQueue.queue.add(QueuedTask { ran.add(3) })
        // Tasks 1 and 2 run, then task 2 sets blocker and task 3 stays in the queue.
        run(taskQueue, 8)
        assertEquals(listOf(1, 2), ran)
        assertEquals(1, taskQueue.queue.size)
    }

    @Test
    fun serialExecutorRunsOneItemPerDispatchUntilTheQueueIsEmpty() {
        val dispatched = ArrayList<Runnable>()
        val serial = SerialExecutor { dispatched.add(it) }
        val ran = ArrayList<Int>()
        serial.queue.add(Runnable { ran.add(1) })
        serial.queue.add(Runnable { ran.add(2) })
        // One run takes only item 1 and passes one Runnable to the dispatch lambda. Running that
        // Runnable takes item 2, and with the queue then empty nothing more is dispatched.
        run(serial, 17)
        assertEquals(listOf(1), ran)
        assertEquals(1, dispatched.size)
        dispatched.removeAt(0).run()
        assertEquals(listOf(1, 2), ran)
        assertTrue(dispatched.isEmpty())
        // While an item runs, another dispatch does nothing.
        serial.running.set(true)
        serial.queue.add(Runnable { ran.add(3) })
        run(serial, 17)
        assertEquals(listOf(1, 2), ran)
    }

    @Test
    fun holderKindsActOnTheirTargets() {
        var actions = 0
        val pending = PendingAction { actions++ }
        run(pending, 2)
        run(pending, 2)
        assertEquals(1, actions)

        var closes = 0
        val resource = Closeable { closes++ }
        run(ResourceReleaser(resource), 3)
        run(SessionHolder(resource), 18)
        run(StateHolder(resource), 19)
        // Four runs but three closes: the StateHolder holding a plain string has nothing to close.
        run(StateHolder("plain value"), 19)
        assertEquals(3, closes)

        run(DrawElement(), 9)
        // DrawElement holds no action, so actions moves from 1 to 2 only through the DeferredCall.
        run(DeferredCall { actions++ }, 10)
        assertEquals(2, actions)

        val platform = p_2(true)
        run(platform, 11)
        assertFalse(platform.enabled)

        var flushes = 0
        val flushable = Flushable { flushes++ }
        run(DelayedFlush(flushable), 12)
        run(FlushTrigger(flushable), 13)
        assertEquals(2, flushes)

        var reply: Any? = "unset"
        // Reply starts non-null so the assertion shows the callback really was called with null.
        run(MethodResult { reply = it }, 14)
        assertNull(reply)

        val worker = SyncWorker().apply { isRunning = true }
        run(worker, 16)
        assertFalse(worker.isRunning)

        val jni = FlutterJNI()
        run(EngineProvider(EngineProvider.Engine(jni)), 20)
        assertTrue(jni.isDefaultFontManagerPrefetched)
    }
}
