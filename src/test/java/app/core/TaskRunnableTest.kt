/*
 * Drives TaskRunnable, a Runnable whose integer first argument picks what run does with the two
 * objects that follow. Each kind is tested with the objects it works on: completing a ratio future
 * into a controller callback, resuming a coroutine continuation from a dispatcher or a future,
 * finishing a queued job, notifying an auth listener, unregistering a network callback, handing
 * work items to a listener, passing a value to a consumer, and polling an RPC client. A separate
 * test covers BoundedExecutor, which runs queued tasks on a fixed number of workers and reports
 * task failures to the thread's uncaught-exception handler.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import com.google.android.gms.internal.firebase_auth_api.K_2
import com.google.android.gms.internal.firebase_auth_api.k4_2
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import connectivity.NetworkMonitor
import connectivity.NetworkStateCallback
import coroutines.CoroutineLauncher
import coroutines.SuspendedContinuation
import dispatch.BoundedExecutor
import futures.PendingFuture
import jobs.QueuedJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import work.WorkItem
import work.WorkQueue
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    @Test
    fun futureCallbackAppliesSettledRatiosAndReportsFailures() {
        // Collects every ratio the callback hands to its apply lambda.
        val applied = ArrayList<Float>()
        val controller = RatioController()
        val callback = RatioCallback(controller, "camera", "target") { applied.add(it) }
        // Every delivery starts with busy set, so the checks show whether the callback cleared it.
        fun deliver(future: ValueFuture) {
            controller.busy.set(true)
            TaskRunnable(0, future, callback).run()
        }
        deliver(ValueFuture().apply { set(2.0f) })
        // The first settled ratio, 2.0, reaches the controller.
        assertEquals(2.0f, controller.published)
        deliver(ValueFuture().apply { set(0.5f) })
        // After the second delivery the lambda has still run only once, with 2.0, and busy is
        // cleared.
        assertEquals(listOf(2.0f), applied)
        assertFalse(controller.busy.get())

        val cause = IllegalStateException("no zoom")
        deliver(ValueFuture().apply { setException(cause) })
        // A failed future records its own cause object, not a wrapper.
        assertSame(cause, callback.failure)
        // A future that is never completed is still run; the callback records a failure instead of
        // blocking.
        deliver(ValueFuture())
        // The failure message starts with a fixed prefix followed by the future's class name.
        assertTrue(callback.failure!!.message!!.startsWith("Future was expected to be done: app.core.ValueFuture"))
        // toString names only the callback's target, so it works even with a null future.
        assertEquals("TaskRunnable{RatioCallback(target=target)}", TaskRunnable(0, null, callback).toString())
    }

    @Test
    fun continuationsResumeFromDispatchersAndFutures() = runBlocking {
        val launcher = CoroutineLauncher(Handler(Looper.getMainLooper()))
        // Kind 1 resumes the continuation with Unit through the launcher's main-looper handler.
        assertEquals(Unit, suspendCancellableCoroutine<Unit> { TaskRunnable(1, launcher, SuspendedContinuation(it)).run() })

        // Each call suspends a fresh coroutine and returns whatever the kind 7 runnable resumes it
        // with from the future's outcome.
        fun resume(future: PendingFuture) = runBlocking {
            suspendCancellableCoroutine<Any?> { TaskRunnable(7, future, SuspendedContinuation(it)).run() }
        }
        assertEquals("value", resume(PendingFuture().apply { complete("value") }))
        val cause = IllegalStateException("failed")
        // The exception rethrown is the same object that failed the future, not a wrapper.
        assertSame(cause, assertThrows(IllegalStateException::class.java) { resume(PendingFuture().apply { completeExceptionally(cause) }) })
        // A cancelled future cancels the coroutine; on the JVM Kotlin's CancellationException is
        // this same java.util.concurrent class.
        assertThrows(CancellationException::class.java) { resume(PendingFuture().apply { cancel(false) }) }
        // This makes runBlocking return Unit; otherwise the test method would return the exception
        // from assertThrows, and JUnit accepts only void test methods.
        Unit
    }

    @Test
    fun boundedWorkerRunsQueuedTasksPastAFailure() {
        // The underlying executor only stores worker runnables, so the test runs them on this
        // thread and decides when.
        val workers = ArrayList<Runnable>()
        // At most one worker may run at a time.
        val executor = BoundedExecutor(Executor { workers.add(it) }.asCoroutineDispatcher(), 1)
        val ran = ArrayList<String>()
        val uncaught = ArrayList<Throwable>()
        val thread = Thread.currentThread()
        val previous = thread.uncaughtExceptionHandler
        // A task's exception goes to this handler while the worker moves on to the next task.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> uncaught.add(e) }
        try {
            executor.dispatch(executor, Runnable { throw IllegalStateException("task failed") })
            executor.dispatch(executor, Runnable { ran.add("second") })
            // Only one worker is started for two tasks because of the limit of 1; the second task
            // waits in the queue.
            assertEquals(1, workers.size)
            // The single worker drains both tasks: the first throws, and the second still runs.
            workers.single().run()
        } finally {
            // The handler is restored in finally so a failed assertion cannot leave it in place.
            thread.uncaughtExceptionHandler = previous
        }
        assertEquals(listOf("second"), ran)
        assertEquals("task failed", uncaught.single().message)
        // Once its queue is empty the worker stops, and the running count returns to 0.
        assertEquals(0, executor.runningWorkers)
    }

    @Test
    fun smallTasksEachRunOnce() {
        val queue = WorkQueue()
        val job = queue.take(QueuedJob("sync"))
        // Kind 2 completes the job the queue handed out and removes it from the active set.
        TaskRunnable(2, queue, job).run()
        assertTrue(job.done && queue.active.isEmpty())

        val auth = FirebaseAuth.getInstance(FirebaseApp.e("tasks"))
        var told: FirebaseAuth? = null
        // The two-argument form calls the listener with the auth instance.
        TaskRunnable(auth, FirebaseAuth.AuthStateListener { told = it }).run()
        assertSame(auth, told)

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = NetworkStateCallback()
        // The callback is registered first so the check below can see it being removed.
        manager.registerNetworkCallback(NetworkRequest.Builder().build(), network)
        // Kind 5 unregisters the callback through the monitor.
        TaskRunnable(5, network, NetworkMonitor(manager)).run()
        assertTrue(shadowOf(manager).networkCallbacks.isEmpty())

        val items = ArrayList<WorkItem>()
        val operation = object : K_2() { override fun a(): Any? = null }
        val listener = com.google.android.gms.internal.firebase_auth_api.L_2 { items.add(it) }
        // A first run with nothing queued delivers nothing.
        TaskRunnable(6, listener, k4_2(operation)).run()
        operation.h.add(WorkItem("first"))
        operation.h.add(WorkItem("second"))
        // With two items added, one run delivers only the first.
        TaskRunnable(6, listener, k4_2(operation)).run()
        assertEquals(listOf(WorkItem("first")), items)

        var consumed: Any? = null
        // Kind 9 passes the third argument to the consumer.
        TaskRunnable(9, callbacks.ValueConsumer<Any?> { consumed = it }, "value").run()
        assertEquals("value", consumed)
    }

    @Test
    fun requestPollWithoutASessionMakesNoCall() {
        val client = rpc.RpcClient()
        // With the client as both arguments, run returns without a call or an error.
        TaskRunnable(10, client, client).run()
        // A null first argument is not skipped and fails with NullPointerException.
        assertThrows(NullPointerException::class.java) { TaskRunnable(10, null, client).run() }
    }
}
