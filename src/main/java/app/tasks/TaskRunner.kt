/*
 * Packs one of three deferred jobs into a Runnable: the constructor captures a target and five
 * untyped arguments, and run casts them back according to kind. Kind 0 forwards to an
 * EntryHandler. Kind 1 starts a session replay recording and releases a waiting thread. Every
 * other kind runs a Firestore query get and answers through a PigeonResult. A wrong argument type
 * for the chosen kind fails with ClassCastException when run is called.
 */
package app.tasks

import app.factory.EntryHandler
import app.model.Node
import app.model.NodeValue

import device.util.ErrorReporting
import device.util.FirestoreConverters

import android.view.View

import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.QuerySnapshot

import app.replay.Recording
import app.replay.SessionReplay

import app.replay.capture.RecordingListener

import io.flutter.plugins.firebase.auth.PigeonResult
import io.flutter.plugins.firebase.firestore.FirestorePigeonFirebaseApp
import io.flutter.plugins.firebase.firestore.FlutterError
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.PigeonGetOptions
import io.flutter.plugins.firebase.firestore.PigeonQueryParameters

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.Ref

/**
 * A one-shot [Runnable] that runs one of several deferred actions, chosen by [kind].
 */
class TaskRunner(
    private val target: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val arg4: Any?,
    private val arg5: Any?,
    private val kind: Int,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> (target as EntryHandler).handleEntry(
                arg1 as Node,
                arg2 as Node,
                arg3 as NodeValue,
                arg4 as NodeValue,
                arg5 as Map.Entry<*, *>,
            )
            1 -> {
                val replay = target as SessionReplay
                val rootView = arg1 as View
                val recorder = arg2 as RecordingListener
                val recordingHolder = arg3 as Ref.ObjectRef<Recording?>
                val startedSignal = arg4 as AtomicBoolean
                val startLatch = arg5 as CountDownLatch
                try {
                    val recording = replay.startRecording(rootView, recorder)
                    // The recording is stored before the latch is counted down, which lets the
                    // thread waiting on startLatch read it from the holder.
                    recordingHolder.element = recording
                    // compareAndSet returns false only when startedSignal was already true. Only
                    // then, and only with a non-null recording, is its id delivered here.
                    if (!startedSignal.compareAndSet(false, true) && recording != null) {
                        // The flag was already set elsewhere: deliver the recording here.
                        recorder.deliver(recording.id)
                    }
                } catch (e: Throwable) {
                    replay.client.logger.log("Session Replay main-thread hop failed: $e")
                } finally {
                    // Counting down in finally releases the waiter even when startRecording
                    // throws.
                    startLatch.countDown()
                }
            }
            else -> {
                val options = target as PigeonGetOptions
                val app = arg1 as FirestorePigeonFirebaseApp
                val path = arg2 as String
                // isCollectionGroup may be null and is passed on unchanged to parseQuery.
                val isCollectionGroup = arg3 as Boolean?
                val parameters = arg4 as PigeonQueryParameters
                val result = arg5 as PigeonResult
                val registry = FlutterFirebaseFirestorePlugin.h
                try {
                    val source = FirestoreConverters.toSource(options.a)
                    val query = FirestoreConverters.parseQuery(FlutterFirebaseFirestorePlugin.a(app), path, isCollectionGroup, parameters)
                    // A null query means the arguments could not be parsed, so a FlutterError with
                    // code invalid_query goes to result.a instead.
                    if (query == null) {
                        result.a(
                            FlutterError(
                                "invalid_query",
                                "An error occurred while parsing query arguments, see native logs for more information. Please report this issue.",
                                null,
                            )
                        )
                    } else {
                        // Tasks.await blocks this thread until the query task finishes, so this
                        // branch must not run on the main thread. A failed task surfaces as an
                        // exception handled below.
                        result.c(
                            FirestoreConverters.toSnapshotResult(
                                Tasks.await(query.c(source)) as QuerySnapshot,
                                FirestoreConverters.toServerTimestampBehavior(options.b),
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Any Exception from conversion, parsing or the awaited query is passed to
                    // ErrorReporting.reportError with the same result.
                    ErrorReporting.reportError(result, e)
                }
            }
        }
    }
}
