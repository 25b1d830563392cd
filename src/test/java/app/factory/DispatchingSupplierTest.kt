/*
 * Drives DispatchingSupplier, which takes a source object and an integer kind and, when invoked,
 * returns a value derived from the source in the way the kind selects; supply builds and invokes
 * one in a single step. The tests group kinds by area: camera quirk detection, a realtime pipeline
 * rewrite, analytics and replay integrations, and provider, executor and camera-service lookups.
 * DeviceQuirkDetector works from the hardware level and lens facing of a CameraPropertiesImpl
 * built from shadowed CameraCharacteristics and from the model that ShadowBuild sets. Quirk
 * settings live in the shared QuirkSettingsProvider.DEFAULT, so resetSettings puts back an empty
 * QuirkConfig after each test.
 */
package app.factory

import analytics.AnalyticsConfig
import android.content.Context
import android.content.pm.PackageInfo
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import androidx.camera.camera2.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.camera2.compat.quirk.CamcorderProfileResolutionQuirk
import androidx.camera.camera2.compat.quirk.FinalizeSessionOnCloseQuirk
import androidx.camera.camera2.compat.quirk.FlashTooSlowQuirk
import androidx.camera.camera2.compat.quirk.PreviewOrientationIncorrectQuirk
import androidx.camera.camera2.compat.quirk.UltraWideFlashCaptureUnderexposureQuirk
import com.google.firebase.firestore.RealtimePipeline
import featuretype.FeatureType
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import metadataimpl.CameraPropertiesImpl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowCameraCharacteristics
import pipeline.Field
import pipeline.LimitStage
import pipeline.OffsetStage
import pipeline.Ordering
import pipeline.PipelineStage
import pipeline.SortStage
import pipeline.StageGroup
import quirkdetection.DeviceQuirkDetector
import quirks.QuirkConfig
import quirks.QuirkList
import quirks.QuirkSettingsProvider
import replay.ReplayIntegration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class DispatchingSupplierTest {
    private fun supply(source: Any?, kind: Int) = DispatchingSupplier(source, kind).invoke()

    /**
     * Only the hardware level and lens facing are set; every other characteristic is left absent.
     */
    private fun camera(level: Int, facing: Int): CameraPropertiesImpl {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        val shadow = Shadow.extract<ShadowCameraCharacteristics>(characteristics)
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, level)
        shadow.set(CameraCharacteristics.LENS_FACING, facing)
        return CameraPropertiesImpl(characteristics)
    }

    /**
     * Gives the quirks' simple class names, bracketed and comma-separated.
     */
    private fun quirkNames(list: QuirkList) = QuirkList.describe(list)

    /**
     * DEFAULT is shared state, so a force-disabled quirk would otherwise carry over into later
     * tests.
     */
    @After
    fun resetSettings() = QuirkSettingsProvider.DEFAULT.observable.set(QuirkConfig())

    @Test
    fun quirkListForALegacyCameraAndForListedModels() {
        // A model on no list, so only the hardware level decides the quirks.
        ShadowBuild.setModel("Generic")
        // Facing 1 is LENS_FACING_BACK; at the legacy level the legacy quirks appear, but not the
        // flash quirk, which needs a listed model.
        val legacy = DeviceQuirkDetector(camera(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY, 1), null).quirks()
        assertTrue(legacy.get(AeFpsRangeLegacyQuirk::class.java) is AeFpsRangeLegacyQuirk)
        assertNotNull(legacy.get(CamcorderProfileResolutionQuirk::class.java))
        assertNotNull(legacy.get(PreviewOrientationIncorrectQuirk::class.java))
        assertNull(legacy.get(FlashTooSlowQuirk::class.java))

        val full = DeviceQuirkDetector(camera(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL, 1), null)
        // The full level gives exactly these two quirks, in this order.
        assertEquals("[CloseCaptureSessionOnVideoQuirk, FinalizeSessionOnCloseQuirk]", quirkNames(full.quirks()))

        ShadowBuild.setModel("Pixel 4 XL")
        val back = DeviceQuirkDetector(camera(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL, 1), null)
        // For this listed model the flash quirk applies to the back camera.
        assertNotNull(back.quirks().get(FlashTooSlowQuirk::class.java))
        val front = DeviceQuirkDetector(camera(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL, 0), null)
        // Facing 0 is LENS_FACING_FRONT, which gets no flash quirk for the same model.
        assertNull(front.quirks().get(FlashTooSlowQuirk::class.java))

        ShadowBuild.setModel("SM-S921B")
        val ultraWide = DeviceQuirkDetector(camera(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL, 1), null)
        // Kind 24 over a QuirksHolder returns the ultra-wide flash quirk for this model.
        assertTrue(supply(quirkaccess.QuirksHolder(ultraWide), 24) is UltraWideFlashCaptureUnderexposureQuirk)

        // Settings can switch a quirk off; without metadata no quirk applies.
        ShadowBuild.setModel("Generic")
        // The detector named full was built before this change, so its quirks must be read against
        // the settings at call time.
        QuirkSettingsProvider.DEFAULT.observable.set(QuirkConfig(forceDisabled = setOf(FinalizeSessionOnCloseQuirk::class.java)))
        // With the quirk force-disabled, kind 22 returns a QuirkList that leaves it out even
        // though the camera qualifies.
        assertEquals("[CloseCaptureSessionOnVideoQuirk]", quirkNames(supply(full, 22) as QuirkList))
        // With no camera properties, no quirk applies.
        assertEquals("[]", quirkNames(DeviceQuirkDetector(null, null).quirks()))
    }

    private val where = object : PipelineStage {
        // Passes its input through unchanged, so only its position in the stage list matters.
        override fun apply(context: () -> RealtimePipeline, input: List<Any?>) = input
        override fun toProto(encoder: remote.StageEncoder) = com.google.firestore.v1.Pipeline.Stage.getDefaultInstance()
    }

    /**
     * Kind 9 returns the rewritten stage list of the pipeline.
     */
    private fun rewrite(vararg stages: PipelineStage) =
        supply(RealtimePipeline(query.QueryTarget("shops"), remote.StageEncoder(), arrayListOf(*stages), core.Settings()), 9)

    @Test
    fun pipelineRewriteAddsTheDefaultSortAndTheIdOrdering() {
        val limit = LimitStage(2)
        // With no sort present, the default sort is inserted after the stage that passes input
        // through and before the limit.
        assertEquals(listOf(where, SortStage.DEFAULT, limit), rewrite(where, limit))
        val byA = Ordering(Field("a"), false)
        // A sort without the document-id ordering gets it appended as the last key, after the
        // existing one.
        assertEquals(listOf(SortStage(arrayOf(byA, Field.documentIdOrdering()), null), limit), rewrite(SortStage(arrayOf(byA), null), limit))
        // An empty pipeline becomes just the default sort.
        assertEquals(listOf(SortStage.DEFAULT), rewrite())
        val byId = SortStage(arrayOf(Field.documentIdOrdering(), byA), null)
        // A sort that already has the id ordering is kept as the same object.
        assertSame(byId, (rewrite(byId) as List<*>)[0])
        val offset = OffsetStage(1)
        // The default sort goes in once, ahead of both the limit and the offset.
        assertEquals(listOf(SortStage.DEFAULT, limit, offset), rewrite(limit, offset))

        // The rewritten pipeline sorts by id before it limits.
        val docs = listOf(mapOf("__name__" to "c"), mapOf("__name__" to "a"), mapOf("__name__" to "b"))
        val pipeline = RealtimePipeline(query.QueryTarget("shops"), remote.StageEncoder(), ArrayList(rewrite(limit) as List<PipelineStage>), core.Settings())
        // The names are out of order, so limiting to two before sorting would keep c and a; a and
        // b show the sort runs first.
        assertEquals(listOf(mapOf("__name__" to "a"), mapOf("__name__" to "b")), pipeline.a(docs))
        // Kind 5 collects each part's key into a set, so the repeated "x" appears once.
        assertEquals(setOf("x", "y"), supply(StageGroup(listOf("x", "y", "x").map { key -> StageGroup.Part { key } }), 5))
    }

    @Test
    fun analyticsKinds() {
        val context = RuntimeEnvironment.getApplication()
        val config = AnalyticsConfig()
        // Kind 8 builds a Tracker that holds the same config instance.
        assertSame(config, (supply(config, 8) as tracking.Tracker).config)
        // Kind 12 builds a Recorder from the setup's host and its config's settings.
        val recorder = supply(recording.RecordingSetup("host", recording.RecordingSetup.Config("settings")), 12) as recorder.Recorder
        assertEquals("host" to "settings", recorder.host to recorder.settings)

        val logs = ArrayList<String>()
        // Kind 13 returns null and logs that it fell back to the default delegate.
        assertNull(supply(surveys.SurveysIntegration(context, surveys.SurveysIntegration.Config { logs.add(it) }), 13))
        assertTrue(logs.single().startsWith("Surveys: Compose UI module not found, using default delegate"))

        fun replay(enabled: Boolean, state: ReplayIntegration.State?) =
            supply(ReplayIntegration(ReplayIntegration.Config(ReplayIntegration.Options(enabled), state)), 14)
        val on = ReplayIntegration.Config(ReplayIntegration.Options(true), null)
        // Replay disabled in the options gives false.
        assertEquals(false, replay(false, null))
        // Enabled options with no state give true.
        assertEquals(true, replay(true, null))
        // With a state, the result follows its third flag; the other constructor arguments stay
        // the same in both cases.
        assertEquals(false, replay(true, ReplayIntegration.State(AtomicBoolean(true), false, false, on)))
        assertEquals(true, replay(true, ReplayIntegration.State(AtomicBoolean(true), false, true, on)))

        val sent = ArrayList<Pair<String, Any?>>()
        // Records the channel and method name of each call sent; handler registration is ignored.
        val messenger = object : BinaryMessenger {
            override fun setMessageHandler(channel: String, handler: BinaryMessenger.MessageHandler?) {}
            override fun send(channel: String, message: Any?) { sent.add(channel to (message as MethodCall).method) }
        }
        supply(bridge.NativeBridgePlugin(messenger), 15)
        // Kind 15 sends exactly one method call on the plugin's channel.
        assertEquals(listOf("posthog_flutter" to "onFeatureFlagsCallback"), sent)
        var reply: Any? = "unset"
        supply(bridge.MethodResult { reply = it }, 16)
        // Kind 16 answers the result with null.
        assertNull(reply)

        val client = OkHttpClient.Builder().build()
        val copy = supply(tracking.HttpApi(client), 17) as OkHttpClient
        assertTrue(client.retryOnConnectionFailure)
        // Kind 17 returns a copy with connection-failure retry turned off, while the original
        // keeps OkHttp's default of on.
        assertFalse(copy.retryOnConnectionFailure)
    }

    @Test
    fun providerAndCameraServiceKinds() {
        val context = RuntimeEnvironment.getApplication()
        val handler = Handler(Looper.getMainLooper())
        // Kind 0 calls the function and returns its result.
        assertSame(handler, supply({ handler }, 0))
        val direct = Executor { it.run() }
        assertSame(direct, supply(executor.ExecutorSupplier { direct }, 1))
        assertSame(context, supply(context, 2))
        // Kind 3 maps each FeatureType to its position, 0 to 4, in declaration order.
        assertEquals(listOf(0, 1, 2, 3, 4), FeatureType.entries.map { type -> supply(feature.GroupableFeature { type }, 3) })
        var started = false
        supply(playback.PlaybackSession(false) { started = true }, 4)
        // Kind 4 starts playback only when the session's flag is true.
        assertFalse(started)
        supply(playback.PlaybackSession(true) { started = true }, 4)
        assertTrue(started)
        // Kinds 6 and 7 return iterators over an array and a list.
        assertEquals(listOf(1, 2), (supply(arrayOf(1, 2), 6) as Iterator<*>).asSequence().toList())
        assertEquals(listOf(3), (supply(listOf(3), 7) as Iterator<*>).asSequence().toList())
        val activity = Robolectric.buildActivity(activity.BaseComponentActivity::class.java).setup().get()
        // Kind 10 returns null for a fully set-up activity.
        assertNull(supply(activity, 10))
        val info = PackageInfo()
        // Kind 11 returns the Lazy's value.
        assertSame(info, supply(lazy { info }, 11))

        // Kind 18 returns the system CameraManager for the owner's context.
        assertTrue(supply(cameraservice.CameraServiceOwner(context), 18) is CameraManager)
        // Kind 19 wraps the device name in a CameraStateAdapter.
        assertEquals("device", (supply(camerainfo.CameraDeviceInfo("device"), 19) as camerastate.CameraStateAdapter).device)
        assertThrows(IllegalStateException::class.java) {
            // Kind 20 fails with IllegalStateException for a camera at the full level.
            supply(camerainfo.CameraStreamInfo(camera(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL, 1)), 20)
        }
        // Kind 21 gives an empty list when the quirk was built with null.
        assertEquals(emptyList<Any>(), supply(CamcorderProfileResolutionQuirk(null), 21))

        val controller = camera.CameraController("0")
        val component = camera.CameraComponent(CompletableFuture.completedFuture(controller))
        // Kind 23 returns the value of the provider's completed future.
        assertSame(component, supply(cameraprovider.ComponentProvider(CompletableFuture.completedFuture(component)), 23))
        // Kind 25 returns the controller from the component's future.
        assertSame(controller, supply(component, 25))
        val result = camerasetup.SetupResult(listOf("0"))
        assertSame(result, supply(metadataimpl.CameraSetup(CompletableFuture.completedFuture(result)), 26))
        assertThrows(ExecutionException::class.java) {
            // The failure surfaces as ExecutionException, the wrapper that Future.get throws for a
            // failed future, not as the IllegalStateException itself.
            supply(metadataimpl.CameraSetup(CompletableFuture.failedFuture<Any>(IllegalStateException())), 99)
        }
    }
}
