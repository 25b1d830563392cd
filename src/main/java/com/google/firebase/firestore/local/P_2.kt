/*
 * Runs one of many small deferred jobs on whatever thread or executor runs this Runnable, with the
 * integer a choosing the job and b holding the object it works on. Every branch begins by casting
 * b to the type that job needs, so a mismatched pair fails with a ClassCastException. Most
 * branches read or write fields on that target, such as clearing flags, running stored actions or
 * draining queues. The longer branches run a one-time data migration over stored mutation batches,
 * upload events from a temporary file in batches, and run a serial executor that reschedules
 * itself.
 */
package com.google.firebase.firestore.local

import activity.HostActivity
import auth.Account
import batch.BatchStore
import bridge.MethodResult
import concurrent.SerialExecutor
import core.TimedCallback
import deferred.DeferredCall
import device.CarrierNameLoader
import device.FirebaseMessagingBridge
import device.PushRegistrar
import engine.EngineProvider
import events.EventFile
import events.EventFileIterator
import events.EventFlushTask
import events.EventTypeToken
import events.ResponseException
import files.LegacyFiles
import holder.SessionHolder
import holder.StateHolder
import job.QueuedTask
import lifecycle.Disposer
import queue.TaskQueue
import bridge.NativeBridgePlugin
import render.DrawElement
import storage.EventFileOpener
import sync.DelayedFlush
import sync.FlushTrigger
import task.PendingAction
import task.ResourceReleaser
import text.StringBuilders
import util.RegistrationCallback
import worker.SyncWorker

import android.telephony.TelephonyManager

import com.posthog.PostHogEvent

import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.p_2

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Pairs a target object b with a job selector a; any selector outside 0 to 19 falls through to the
 * font-prefetch branch at the end.
 */
class P_2(
    val b: Any,
    val a: Int
) : Runnable {
    /**
     * Exceptions thrown by a branch reach the caller of run, except where a branch catches them
     * itself.
     */
    override fun run() {
        when (a) {

            // The overlay rebuild runs only when the BUILD_OVERLAYS migration is still pending,
            // and afterwards its row is removed so the next start skips it.
            0 -> {
                val manager = b as Y_2
                // A one-element array lets the K_2 row handler set the flag from inside the query
                // callback, and the flag is read once that query returns.
                val migrationPending = arrayOf(false)
                val persistence = manager.a as U_2
                persistence.r("SELECT migration_name FROM data_migrations").M(K_2(migrationPending, 1))
                if (migrationPending[0]) {
                    val uids = HashSet<String>()
                    // Every user id that owns a mutation queue is collected first, so each user's
                    // overlays are rebuilt exactly once even if the table holds many rows for that
                    // user.
                    persistence.r("SELECT DISTINCT uid FROM mutation_queues").h0().use { cursor ->
                        while (cursor.moveToNext()) {
                            uids.add(cursor.getString(0))
                        }
                    }
                    val documents = persistence.f
                    for (uid in uids) {
                        val account = Account(uid)
                        val mutationQueue = persistence.d(account, persistence.c(account))
                        val keys = HashSet<Any?>()
                        // Gathers the keys touched by every batch in this user's mutation queue;
                        // these are the documents whose overlays Z_2 recomputes.
                        for (batch in (mutationQueue as BatchStore).allBatches()) {
                            keys.addAll(batch.keys())
                        }
                        val overlayCache = persistence.b(account)
                        Z_2(documents, mutationQueue, overlayCache, persistence.c(account)).l(documents.J(keys))
                    }
                    // The migration row is deleted only after all users have been processed, so an
                    // exception part way through leaves the migration pending and it runs again on
                    // the next start.
                    persistence.q("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS")
                }
            }

            1 -> (b as HostActivity).invalidateOptionsMenu()

            2 -> {
                val pending = b as PendingAction
                val action = pending.action
                if (action != null) {
                    action.run()
                    // The action is cleared only after it returns, so a second run is a no-op; if
                    // it throws, it stays set and runs again next time.
                    pending.action = null
                }
            }

            3 -> ResourceReleaser.release(b as ResourceReleaser)

            4 -> {
                val error = b as Throwable
                // Out-of-memory errors are rethrown as a new OutOfMemoryError with the original as
                // cause; every other throwable is wrapped in a RuntimeException, so this branch
                // never returns normally.
                if (error is OutOfMemoryError) {
                    val outOfMemory = OutOfMemoryError("Firestore (26.5.0) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.")
                    outOfMemory.initCause(error)
                    throw outOfMemory
                }
                throw RuntimeException("Internal error in Cloud Firestore (26.5.0).", error)
            }

            5 -> {
                val timed = b as TimedCallback
                timed.scanner.stop()
                // The scanner is stopped in every case, but the callback runs only while a timeout
                // is still set, and that timeout is cancelled before the callback is called.
                if (timed.timeout != null) {
                    timed.cancelTimeout()
                    timed.callback.run()
                }
            }

            6 -> {
                val loader = b as CarrierNameLoader
                var carrier: String? = null
                try {
                    val context = loader.context
                    val systemService = context.getSystemService("phone")
                    val manager: TelephonyManager? = if (systemService is TelephonyManager) systemService else null
                    if (manager != null) {
                        val networkOperatorName = manager.networkOperatorName
                        // An empty operator name is treated like a missing one, so carrierName
                        // ends up null rather than an empty string.
                        if (networkOperatorName != null && networkOperatorName.length != 0) {
                            carrier = networkOperatorName
                        }
                    }
                    // If anything above throws, the catch skips this assignment and carrierName
                    // keeps its previous value.
                    loader.carrierName = carrier
                } catch (e: Throwable) {
                }
                // The loading flag is reset on both the success and the failure path, so a later
                // load can start.
                loader.loading.set(false)
            }

            7 -> {
                val registrar = b as PushRegistrar
                val backend = registrar.backend
                val callback = RegistrationCallback(registrar, 3)
                val bridge = backend as FirebaseMessagingBridge
                try {
                    // Checks that the messaging class can be loaded before registering; when it
                    // cannot be loaded, the branch logs and returns without calling register.
                    Class.forName(bridge.className)
                } catch (e: Throwable) {
                    bridge.client.logger.logDebug("Firebase Messaging not found on the classpath, skipping push token registration.")
                    return
                }
                bridge.register(callback)
            }

            8 -> {
                val taskQueue = b as TaskQueue
                val queue = taskQueue.queue
                // Tasks run in FIFO order until the queue empties or a blocker is set; a task that
                // sets the blocker still gets removed, and the loop stops before the next task.
                while (!queue.isEmpty() && taskQueue.blocker == null) {
                    (queue[0] as QueuedTask).action.run()
                    // Removal happens only after run returns, so a task that throws stays at the
                    // head and runs again on the next drain.
                    queue.removeAt(0)
                }
            }

            9 -> b as DrawElement

            10 -> (b as DeferredCall).action.invoke()

            11 -> (b as p_2).f(false)

            12 -> {
                val delayed = b as DelayedFlush
                // Blocks the running thread for 750 ms before flushing, so this job needs a thread
                // that can be held that long.
                Thread.sleep(750L)
                delayed.flush()
            }

            13 -> (b as FlushTrigger).invoke()

            14 -> {
                val result = b as MethodResult
                NativeBridgePlugin.instances
                result.complete(null)
            }

            15 -> {
                val task = b as EventFlushTask
                val client = task.client
                val monitor = client.monitor
                // When no monitor is set, the network is assumed to be available and the flush
                // goes ahead.
                if (monitor != null && !monitor.isConnected()) {
                    client.logger.logDebug("Network isn't connected.")
                } else {
                    val storagePath = client.storagePath
                    if (storagePath != null) {
                        val directory = File(storagePath)
                        // The legacy file is named after the client as "<name>.tmp" inside
                        // storagePath; nothing happens if storagePath is null or the file is
                        // absent.
                        val legacyFile = File(directory, StringBuilders.append(StringBuilder(), client.name, ".tmp"))
                        if (LegacyFiles.exists(client, legacyFile)) {
                            var eventFile: EventFile? = null
                            var dropped = 1
                            try {
                                val opener = EventFileOpener(legacyFile, 7)
                                opener.readOnly = true
                                val file = opener.open()
                                eventFile = file
                                while (true) {
                                    // The loop ends normally only when the file holds no entries;
                                    // the file is closed and the branch returns.
                                    if (file.count == 0) {
                                        try {
                                            file.close()
                                        } catch (e: Throwable) {
                                        }
                                        return
                                    }
                                    // Reads at most batchSize entries per pass; for example, with
                                    // batchSize 50 and 120 stored entries, the passes send 50, 50
                                    // and then 20.
                                    val list = ArrayList<PostHogEvent>()
                                    val iterator = EventFileIterator(file)
                                    var read = 0
                                    while (true) {
                                        if (!iterator.hasNext()) {
                                            break
                                        }
                                        val bytes = iterator.next() as ByteArray
                                        try {
                                            ByteArrayInputStream(bytes).use { stream ->
                                                val codec = client.jsonCodec()
                                                val reader = BufferedReader(
                                                    InputStreamReader(stream, Charsets.UTF_8),
                                                    DEFAULT_BUFFER_SIZE
                                                )
                                                // Each entry is parsed on its own as UTF-8 JSON, so
                                                // a bad entry is passed to onFailure and the rest of
                                                // the batch is still read.
                                                val event = codec.gson.fromJson(reader, EventTypeToken().type) as PostHogEvent?
                                                if (event != null) {
                                                    list.add(event)
                                                    // read counts only the events that parsed, and it
                                                    // sets how many entries are removed from the head
                                                    // after the send.
                                                    read++
                                                } else {
                                                    task.onFailure(iterator, null)
                                                }
                                            }
                                        } catch (e: Throwable) {
                                            task.onFailure(iterator, e)
                                        }
                                        if (list.size >= client.batchSize) {
                                            break
                                        }
                                    }
                                    // Nothing parsed in this pass, so the batch is not sent and
                                    // the file count is checked again.
                                    if (list.isEmpty()) {
                                        continue
                                    }
                                    // When the send fails, "retry" decides whether the read events are dropped anyway
                                    var retry = true
                                    var sendError: Throwable? = null
                                    try {
                                        task.sink.send(list)
                                    } catch (g: ResponseException) {
                                        // For example, a response code of 500 sets retry to true,
                                        // and a code of 302 sets it to false.
                                        retry = g.code >= 400
                                        sendError = g
                                    } catch (io: IOException) {
                                        // Timeouts, unknown hosts and cancelled or interrupted
                                        // calls set retry to false, so the entries stay in the
                                        // file for a later flush.
                                        val timeoutOrUnknown = io is SocketTimeoutException || io is UnknownHostException
                                        val canceled = io.message == "Canceled" || io is InterruptedIOException
                                        retry = !timeoutOrUnknown && !canceled
                                        sendError = io
                                    } catch (t: Throwable) {
                                        retry = true
                                        sendError = t
                                    }
                                    if (sendError == null) {
                                        // After a successful send, read entries are removed from
                                        // the head. NoSuchElementException means the file has
                                        // emptied, and the legacy file itself is then deleted.
                                        if (read > 0) {
                                            var removed = 1
                                            while (true) {
                                                try {
                                                    file.deleteFirst()
                                                } catch (e: NoSuchElementException) {
                                                    LegacyFiles.delete(legacyFile, client)
                                                    break
                                                } catch (e: Throwable) {
                                                    client.logger.logDebug("Error deleting file: $e.")
                                                }
                                                // Stops after exactly read removals; for example,
                                                // with read 3, deleteFirst is called three times
                                                // unless the file runs out sooner.
                                                if (removed == read) {
                                                    break
                                                }
                                                removed++
                                            }
                                        }
                                        continue
                                    }
                                    if (retry && read > 0) {
                                        while (true) {
                                            try {
                                                file.deleteFirst()
                                            } catch (e: NoSuchElementException) {
                                                LegacyFiles.delete(legacyFile, client)
                                                break
                                            } catch (e: Throwable) {
                                                client.logger.logDebug("Error deleting file: $e.")
                                            }
                                            if (dropped == read) {
                                                break
                                            }
                                            dropped++
                                        }
                                    }
                                    // Leaves the loop through the outer catch, which logs the
                                    // failure and closes the file, so one failed send ends this
                                    // flush.
                                    throw sendError
                                }
                            } catch (failure: Throwable) {
                                // If logging itself throws, the file is still closed before that
                                // error propagates; otherwise the file is closed after the log
                                // call.
                                try {
                                    client.logger.logDebug("Flushing legacy events failed: $failure.")
                                } catch (logError: Throwable) {
                                    eventFile?.let {
                                        try {
                                            it.close()
                                        } catch (e: Throwable) {
                                        }
                                    }
                                    throw logError
                                }
                                eventFile?.let {
                                    try {
                                        it.close()
                                    } catch (e: Throwable) {
                                    }
                                }
                            }
                        }
                    }
                }
            }

            16 -> (b as SyncWorker).isRunning = false

            17 -> {
                val serialExecutor = b as SerialExecutor
                val executor: Executor = serialExecutor.executor
                val queue = serialExecutor.queue
                val running: AtomicBoolean = serialExecutor.running
                // The flag lets only one invocation run a task at a time; an invocation that finds
                // it already set does nothing and relies on the running one to reschedule.
                if (running.compareAndSet(false, true)) {
                    try {
                        // Each invocation runs at most one queued task, so other work submitted to
                        // the underlying executor can run between tasks.
                        val runnable = queue.poll() as Runnable?
                        if (runnable != null) {
                            runnable.run()
                        }
                    } finally {
                        // The flag is cleared in finally even if the task throws, so the queue is
                        // not left stuck.
                        running.set(false)
                        if (!queue.isEmpty()) {
                            // Posts a fresh job with selector 17 while work remains, which keeps
                            // the queue draining one task per executor turn.
                            executor.execute(P_2(serialExecutor, 17))
                        }
                    }
                }
            }

            18 -> Disposer.dispose((b as SessionHolder).session)

            19 -> Disposer.dispose((b as StateHolder).state)

            else -> ((b as EngineProvider).engine.jni as FlutterJNI).prefetchDefaultFontManager()
        }
    }
}
