/*
 * Manages a camera request queue and provides a few scanner-side helpers. The helpers register
 * scan listeners, route segment failure events, build request path messages and create barcode
 * scanner clients. Queue pruning runs in three stages over one mutable list. It first moves
 * RequestClose barriers to the front, then drops everything queued before the last
 * RequestCloseAll, and finally removes requests that a later request supersedes. Every dropped
 * RequestOpen has `a.a(null)` called on it, and some dropped requests have their completion
 * chained to the request that replaced them.
 */
package app.camera.request

import G7.l0
import android.util.Log
import androidx.camera.camera2.pipe.compat.CameraRequest
import androidx.camera.camera2.pipe.compat.RequestClose
import androidx.camera.camera2.pipe.compat.RequestCloseAll
import androidx.camera.camera2.pipe.compat.RequestCloseById
import androidx.camera.camera2.pipe.compat.RequestOpen
import app.channel.ScanListenerRegistry
import app.factory.CompletionCallback
import app.host.ScannerHost
import app.proto.RequestPathMessage
import app.request.RequestContext
import app.scanner.BarcodeScannerHolder
import app.scanner.ScanResultListener
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import z.F1_2

internal fun listenerRegistry(host: ScannerHost, listener: ScanResultListener) {
    (host as ScanListenerRegistry).listeners.add(listener)
}

internal fun segEmitFailure(seg: Segment, events: List<SegmentEvent>) {
    for (event in events) {
        // A closable event closes the segment with a null cause and skips the failure check for
        // that event.
        if (event is ClosableEvent) {
            seg.close(null)
            continue
        }
        if (event is FailureEvent) {
            // UNDISPATCHED runs the dispatch block on the calling thread until it first suspends.
            // Events that are neither closable nor failures are ignored.
            seg.scope.launch(
                start = CoroutineStart.UNDISPATCHED,
                block = RequestDispatchEvent(event, null),
            )
        }
    }
}

internal fun capturePromiseEvent(cxp: l0, cause: Throwable): Unit =
    cxp.k(cause)

internal fun camXChildEnvelope(request: RequestContext): RequestPathMessage =
    RequestPathMessage.newBuilder().apply {
        // The path is the request name with a leading slash; for example, name "preview" gives
        // "/preview".
        setPath("/${request.name()}")
    }.build()

internal fun createBarcodeScanner(
    holder: BarcodeScannerHolder,
    options: BarcodeScannerOptions?,
): BarcodeScanner =
    if (options == null) {
        BarcodeScanning.getClient()
    } else {
        BarcodeScanning.getClient(options)
    }

internal fun pruneRequests(queue: F1_2, buf: MutableList<CameraRequest>) {
    // Barriers are reordered first, so the close-all search below works on the reordered list.
    splitRequestBarriers(buf)

    // Everything queued before the last close-all is dropped; its completion
    // is chained to the close-all request.
    val closeAllIndex = buf.indexOfLast { it is RequestCloseAll }
    // An index of 0 means nothing precedes the close-all, and -1 means there is none, so both
    // cases skip this step. For example, [Open, CloseById, CloseAll] gives index 2, and the loop
    // removes two requests.
    if (closeAllIndex > 0) {
        val closeAll = buf[closeAllIndex] as RequestCloseAll
        repeat(closeAllIndex) {
            // Always removing the head means the close-all ends up at index 0 after the loop.
            val request = buf.removeAt(0)
            val completion =
                when (request) {
                    is RequestCloseById -> request.b
                    is RequestCloseAll -> request.a
                    else -> null
                }
            if (completion != null) {
                closeAll.a.invokeOnCompletion(CompletionCallback(completion, 16))
            }
            if (request is RequestOpen) {
                // A dropped open request has its `a.a` called with null.
                request.a.a(null)
            }
        }
    }

    // Superseded-request pruning runs only on the requests left after the close-all cut.
    pruneKeyedRequests(buf)
}

// Moves barrier requests to the front of the queue, keeping their order.
internal fun splitRequestBarriers(buf: MutableList<CameraRequest>) {
    val barriers = ArrayList<CameraRequest>()
    for (request in buf) if (request is RequestClose) barriers += request
    buf.removeAll(barriers)
    for (barrier in barriers.reversed()) buf.add(0, barrier)
}

internal fun pruneKeyedRequests(buf: MutableList<CameraRequest>) {
    val removed = ArrayList<CameraRequest>()
    // Indices are removed in ascending order, and each one is shifted by the number already
    // removed. For example, {1, 3} removes index 1, then index 3 - 1 = 2, which held the original
    // element 3.
    for (index in prunableCompositeRequests(buf).sorted()) removed.add(buf.removeAt(index - removed.size))

    for (pruned in removed) {
        if (pruned !is RequestOpen) continue
        pruned.a.a(null)
    }
}

// Collects the indices of requests that a later request in the queue supersedes.
internal fun prunableCompositeRequests(buf: MutableList<CameraRequest>): MutableSet<Int> {
    val pruneIndices = mutableSetOf<Int>()
    for (indexed in buf.withIndex()) {
        // `pos` starts the search just past the current request, so only later requests can
        // supersede it.
        val pos = indexed.index + 1
        val req = indexed.value
        val j =
            when {
                req !is RequestOpen -> {
                    if (req is RequestCloseById) {
                        (pos until buf.size).firstOrNull { idx ->
                            val other = buf[idx]
                            // A close-by-id is superseded by a later close-by-id with the same
                            // `a`.
                            other is RequestCloseById && other.a == req.a
                        }
                    } else {
                        null
                    }
                }

                else -> {
                    val reqKey = req.a.a
                    // The signature is the set formed from the request's `b` entries plus its own
                    // key.
                    val sig = (req.b + reqKey).toSet()
                    (pos until buf.size).firstOrNull { idx ->
                        val other = buf[idx]
                        when {
                            other is RequestCloseById -> {
                                val k = other.a
                                // A later close-by-id whose id is in this signature supersedes the
                                // open request.
                                sig.contains(k)
                            }

                            other is RequestOpen -> {
                                // Same key, or a different key set, supersedes this request.
                                val k = other.a.a
                                k == reqKey || (other.b + k).toSet() != sig
                            }

                            else -> {
                                false
                            }
                        }
                    }
                }
            }

        if (j == null) continue
        val laterRequest = buf[j]

        Log.d("CXCP", "$req is pruned by $laterRequest")

        // The earlier request is marked for removal, and the later one stays in the queue.
        pruneIndices.add(pos - 1)

        // Completion is chained to the later request only when both are RequestCloseById.
        if (req !is RequestCloseById || laterRequest !is RequestCloseById) continue

        // The later close's completion now also runs a callback built around the pruned request.
        laterRequest.b.invokeOnCompletion(CompletionCallback(req, 17))
    }
    return pruneIndices
}
