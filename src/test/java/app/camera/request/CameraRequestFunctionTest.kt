package app.camera.request

import androidx.camera.camera2.pipe.compat.RequestCloseAll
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
import z.B0_2
import z.G1_2
import z.I1_2
import z.J1_2
import z.VirtualCamera

@RunWith(RobolectricTestRunner::class)
class CameraRequestFunctionTest {
    @Test
    fun pruningDropsWhatACloseAllSupersedes() {
        val opened = VirtualCamera("0")
        val closeA = I1_2("0", CompletableDeferred())
        val closeAll = RequestCloseAll(CompletableDeferred())
        val barrier = G1_2(VirtualCamera("2"))
        val later = J1_2(VirtualCamera("1"), emptyList())
        val queue = mutableListOf<B0_2>(J1_2(opened, emptyList()), closeA, closeAll, barrier, later)
        pruneRequests(z.F1_2(), queue)
        // Barriers move to the front, then everything before the last close-all is dropped.
        assertEquals(listOf(closeAll, later), queue)
        assertTrue(opened.disconnected)
        assertFalse(closeA.b.isCompleted)
        closeAll.a.complete(Unit)
        assertTrue(closeA.b.isCompleted)
    }

    @Test
    fun laterRequestsSupersedeEarlierOnes() {
        val first = I1_2("0", CompletableDeferred())
        val second = I1_2("0", CompletableDeferred())
        val openOld = J1_2(VirtualCamera("1"), listOf("2"))
        val openNew = J1_2(VirtualCamera("1"), listOf("2"))
        val keep = J1_2(VirtualCamera("3"), emptyList())
        val queue = mutableListOf<B0_2>(first, openOld, keep, second, openNew)
        pruneKeyedRequests(queue)
        // An open is superseded by a later open of the same camera or of another camera set.
        assertEquals(listOf<B0_2>(second, openNew), queue)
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
        segEmitFailure(segment, listOf(FailureEvent(cause) { failure = it }, ClosableEvent()))
        assertSame(cause, failure)
        assertTrue(segment.closed)
        assertNull(segment.closeCause)

        val promise = G7.l0(CompletableDeferred())
        capturePromiseEvent(promise, cause)
        assertTrue(promise.a.isCancelled)

        assertEquals("/preview", camXChildEnvelope { "preview" }.path)
        assertNull(createBarcodeScanner(app.scanner.BarcodeScannerHolder(), null).options)
        assertEquals(256, createBarcodeScanner(app.scanner.BarcodeScannerHolder(), BarcodeScannerOptions(256)).options.formats)

        val registry = ScanListenerRegistry()
        val listener = app.scanner.ScanResultListener { }
        listenerRegistry(registry, listener)
        assertEquals(listOf(listener), registry.listeners)
    }
}
