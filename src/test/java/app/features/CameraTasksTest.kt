/*
 * Runs camera-related BackgroundTask and DispatchTask cases under Robolectric. Each task is built
 * from a selector integer or an argument shape, then run by invoking the task object. Camera
 * characteristics come from Robolectric shadows wrapped in CameraMetadataWrapper, so a feature
 * check sees only the keys a test sets. Torch and availability callbacks are delivered through a
 * main-looper Handler, so the callback test drains that looper after every change before it
 * asserts. The render test records every Renderer call so that the arguments can be compared in
 * order.
 */
package app.features

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import android.util.Range
import androidx.camera.camera2.compat.quirk.AeFpsRangeLegacyQuirk
import app.camera.core.ModeInfo
import app.camera.core.Status
import app.camera.core.StreamEntry
import app.camera.core.StreamUseCase
import app.camera.device.AvailabilityCallback
import app.camera.device.CameraRegistry
import app.camera.device.CameraState
import app.camera.device.TorchCallback
import app.camera.graph.Renderer
import app.camera.metadata.CameraMetadataWrapper
import app.camera.pipe.CameraInfo
import app.camera.pipe.Frame
import app.camera.pipe.Pipeline
import app.factory.CompletionCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class CameraTasksTest {
    /**
     * Builds metadata for camera "0" that holds exactly the given pairs; a key left out stays
     * unset, which models a camera that advertises nothing.
     */
    private fun metadata(vararg values: Pair<CameraCharacteristics.Key<*>, Any>): CameraMetadataWrapper {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        val shadow = Shadow.extract<ShadowCameraCharacteristics>(characteristics)
        // The unchecked cast turns the wildcard keys into the typed key that shadow.set accepts.
        @Suppress("UNCHECKED_CAST")
        for ((key, value) in values) shadow.set(key as CameraCharacteristics.Key<Any>, value)
        return CameraMetadataWrapper("0", characteristics)
    }

    @Test
    fun streamUseCasesAndLegacyFrameRate() {
        val info = CameraInfo(metadata(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES to longArrayOf(0, 1, 4)))
        // Use cases 1 and 4 are both in the advertised list 0, 1, 4, so the check yields true. A
        // request for 3 yields false, and a camera with no advertised list yields false even for
        // an empty request.
        assertEquals(true, BackgroundTask(5, info, listOf(StreamEntry(StreamUseCase(1)), StreamEntry(StreamUseCase(4))))())
        assertEquals(false, BackgroundTask(5, info, listOf(StreamEntry(StreamUseCase(3))))())
        assertEquals(false, BackgroundTask(5, CameraInfo(metadata()), emptyList<StreamEntry>())())

        val ranges = metadata(
            CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES to
                arrayOf(Range(15000, 30000), Range(30, 30), Range(24, 24), Range(7, 30)),
        )
        // Out of the four advertised target ranges, the quirk-backed task returns (7, 30); with no
        // ranges key it returns null.
        assertEquals(Range(7, 30), BackgroundTask(6, ranges, AeFpsRangeLegacyQuirk(ranges))())
        assertNull(BackgroundTask(6, metadata(), AeFpsRangeLegacyQuirk(null))())
    }

    @Test
    fun callbacksAreHandedTheStateOrRemovedFromTheCameraManager() {
        var seen: Any? = null
        // The completion callback is handed the state object unchanged.
        BackgroundTask(7, CompletionCallback({ state: Any? -> seen = state }, 0), CameraState.OPEN)()
        assertEquals(CameraState.OPEN, seen)

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val handler = Handler(Looper.getMainLooper())
        val torch = TorchCallback()
        manager.registerTorchCallback(torch, handler)
        manager.setTorchMode("0", true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, torch.torchOn["0"])
        // Unregisters the torch callback through the registry, so the switch-off that follows is
        // never delivered and the last recorded value stays true.
        BackgroundTask(9, CameraRegistry(manager), torch)()
        manager.setTorchMode("0", false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, torch.torchOn["0"])

        val other = TorchCallback()
        manager.registerTorchCallback(other, handler)
        // The same removal is done directly on the CameraManager before the looper runs, so other
        // records nothing at all.
        BackgroundTask(10, manager, other)()
        manager.setTorchMode("0", true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(other.torchOn.isEmpty())

        val availability = AvailabilityCallback()
        manager.registerAvailabilityCallback(availability, handler)
        // The availability callback is removed before camera "1" is added, so it never reports
        // that camera.
        BackgroundTask(8, manager, availability)()
        shadowOf(manager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("1" !in availability.available)
    }

    @Test
    fun frameRenderUsesTheActiveOperatingMode() {
        val calls = ArrayList<List<Any?>>()
        val renderer = object : Renderer {
            override fun render(
                mode: Int, modeInfo: ModeInfo?, repeating: Boolean, frame: Frame, listener: Nothing?,
                flashBuffers: Map<*, *>, colorBuffers: Map<*, *>,
            ): Any? = calls.add(listOf(mode, modeInfo, frame, colorBuffers))
        }
        val pipeline = Pipeline()
        pipeline.modeInfo.value = ModeInfo(1)
        pipeline.colorBuffers.value = mapOf("preview" to "buffer")
        // Before the status is ACTIVE, render gets mode 0 and null mode info even though modeInfo
        // is already set.
        DispatchTask(pipeline, renderer, Frame(1), 5)()
        pipeline.status.value = Status.ACTIVE
        // Once the pipeline is active, the mode and mode info come from pipeline.modeInfo, and the
        // 0x8001 value passes through as is; the colour buffers are forwarded on every call.
        DispatchTask(pipeline, renderer, Frame(2), 5)()
        pipeline.modeInfo.value = ModeInfo(0x8001)
        DispatchTask(pipeline, renderer, Frame(3), 5)()
        assertEquals(
            listOf(
                listOf(0, null, Frame(1), mapOf("preview" to "buffer")),
                listOf(1, ModeInfo(1), Frame(2), mapOf("preview" to "buffer")),
                listOf(0x8001, ModeInfo(0x8001), Frame(3), mapOf("preview" to "buffer")),
            ),
            calls,
        )
    }
}
