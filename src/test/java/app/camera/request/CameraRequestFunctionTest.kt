/*
 * Checks the camera request pruning functions and some small glue helpers. Pruning edits the queue
 * in place: a dropped open disconnects its camera, and a dropped close completes only when the
 * request that superseded it does. The last test covers failure emission on a segment, promise
 * cancellation, path building, scanner options and listener registration.
 */
package app.camera.request

import androidx.camera.camera2.pipe.compat.CameraRequest
import androidx.camera.camera2.pipe.compat.RequestClose
import androidx.camera.camera2.pipe.compat.RequestCloseAll
import androidx.camera.camera2.pipe.compat.RequestCloseById
import androidx.camera.camera2.pipe.compat.RequestOpen
import app.channel.ScanListenerRegistry
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import z.VirtualCamera

@RunWith(RobolectricTestRunner::class)
class CameraRequestFunctionTest {
    @Test
    fun pruningDropsWhatACloseAllSupersedes() {
        val opened = VirtualCamera("0")
        val closeA = RequestCloseById("0", CompletableDeferred())
        val closeAll = RequestCloseAll(CompletableDeferred())
        val barrier = RequestClose(VirtualCamera("2"))
        val later = RequestOpen(VirtualCamera("1"), emptyList())
        val queue = mutableListOf<CameraRequest>(RequestOpen(opened, emptyList()), closeA, closeAll, barrier, later)
        // Moving the barrier to the front gives barrier, open, closeA, closeAll, later; cutting
        // everything before closeAll leaves closeAll, later.
        pruneRequests(z.F1_2(), queue)
        // Barriers move to the front, then everything before the last close-all is dropped.
        assertEquals(listOf(closeAll, later), queue)
        // The dropped open disconnected its camera.
        assertTrue(opened.disconnected)
        // closeA was dropped, but it waits on closeAll before completing.
        assertFalse(closeA.b.isCompleted)
        closeAll.a.complete(Unit)
        assertTrue(closeA.b.isCompleted)
    }

    @Test
    fun laterRequestsSupersedeEarlierOnes() {
        val first = RequestCloseById("0", CompletableDeferred())
        val second = RequestCloseById("0", CompletableDeferred())
        val openOld = RequestOpen(VirtualCamera("1"), listOf("2"))
        val openNew = RequestOpen(VirtualCamera("1"), listOf("2"))
        val keep = RequestOpen(VirtualCamera("3"), emptyList())
        val queue = mutableListOf<CameraRequest>(first, openOld, keep, second, openNew)
        // Here first is dropped for second, which closes the same id, and openOld and keep are
        // dropped for openNew.
        pruneKeyedRequests(queue)
        // An open is superseded by a later open of the same camera or of another camera set.
        assertEquals(listOf<CameraRequest>(second, openNew), queue)
        assertTrue(openOld.a.disconnected && keep.a.disconnected && !openNew.a.disconnected)
        // The pruned close completes with the one that replaced it.
        second.b.complete(Unit)
        assertTrue(first.b.isCompleted)
    }

    @Test
    fun segmentsScannersAndSmallGlue() {
        val segment = Segment(CoroutineScope(Dispatchers.Unconfined))
        var failure: Throwable? = null
        val cause = IllegalStateException("lost")
        // The failure callback receives the cause, yet the segment closes with no close cause of
        // its own.
        segEmitFailure(segment, listOf(FailureEvent(cause) { failure = it }, ClosableEvent()))
        assertSame(cause, failure)
        assertTrue(segment.closed)
        assertNull(segment.closeCause)

        val promise = G7.l0(CompletableDeferred())
        capturePromiseEvent(promise, cause)
        // Capturing a cause cancels the promise's deferred.
        assertTrue(promise.a.isCancelled)

        // The child's name gets a leading slash.
        assertEquals("/preview", camXChildEnvelope { "preview" }.path)
        // Null options pass through as null, and given options keep their formats.
        assertNull(createBarcodeScanner(app.scanner.BarcodeScannerHolder(), null).options)
        assertEquals(256, createBarcodeScanner(app.scanner.BarcodeScannerHolder(), BarcodeScannerOptions(256)).options.formats)

        val registry = ScanListenerRegistry()
        val listener = app.scanner.ScanResultListener { }
        // Registering adds the listener to the registry's list.
        listenerRegistry(registry, listener)
        assertEquals(listOf(listener), registry.listeners)
    }
}
