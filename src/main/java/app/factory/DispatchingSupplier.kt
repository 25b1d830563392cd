/*
 * Implements a zero-argument function whose result depends on the integer kind fixed at
 * construction: each call casts source to the type that kind expects and then does one small job
 * with it. The jobs cover camera setup (the camera system service, the stream configuration map,
 * the device quirk list, blocking waits on camera futures), a rewrite of query pipeline stages,
 * analytics, replay and surveys setup, and native bridge messages. The class holds only the two
 * constructor values, so each invoke recomputes its result and repeats any side effect. A source
 * of the wrong type is not caught when the object is built; it fails with ClassCastException on
 * the first invoke.
 */
package app.factory

import activity.BaseComponentActivity

import analytics.AnalyticsConfig

import app.core.RecordTemplateStreamDevices
import app.core.VideoBindFailureDevices
import app.core.VideoSnapshotFailureDevices

import bridge.NativeBridgePlugin

import camera.CameraComponent
import camera.CameraController

import camerainfo.CameraDeviceInfo
import camerainfo.CameraStreamInfo

import cameraprovider.ComponentProvider

import cameraservice.CameraServiceOwner

import camerasetup.SetupResult

import camerastate.CameraStateAdapter

import device.util.CameraLog

import executor.ExecutorSupplier

import feature.GroupableFeature

import featuretype.FeatureType

import metadata.CameraProperties

import metadataimpl.CameraPropertiesImpl
import metadataimpl.CameraSetup

import pipeline.Field
import pipeline.LimitStage
import pipeline.OffsetStage
import pipeline.SortStage
import pipeline.PipelineStage
import pipeline.StageGroup

import playback.PlaybackSession

import quirkaccess.QuirksHolder

import quirkdetection.DeviceQuirkDetector

import quirks.QuirkConfig
import quirks.QuirkList
import quirks.QuirkSettingsProvider

import recorder.Recorder

import recording.RecordingSetup

import replay.ReplayIntegration

import bridge.MethodResult

import surveys.SurveysIntegration

import tracking.HttpApi
import tracking.Tracker

import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Build
import android.os.Handler
import android.util.Log

import androidx.camera.camera2.compat.quirk.AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk
import androidx.camera.camera2.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.camera2.compat.quirk.AfRegionFlipHorizontallyQuirk
import androidx.camera.camera2.compat.quirk.AspectRatioLegacyApi21Quirk
import androidx.camera.camera2.compat.quirk.CamcorderProfileResolutionQuirk
import androidx.camera.camera2.compat.quirk.CameraNoResponseWhenEnablingFlashQuirk
import androidx.camera.camera2.compat.quirk.CaptureSessionStuckQuirk
import androidx.camera.camera2.compat.quirk.CloseCaptureSessionOnVideoQuirk
import androidx.camera.camera2.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk
import androidx.camera.camera2.compat.quirk.FinalizeSessionOnCloseQuirk
import androidx.camera.camera2.compat.quirk.FlashTooSlowQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureFailWithAutoFlashQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureFailedWhenVideoCaptureIsBoundQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureFlashNotFireQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureWashedOutImageQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureWithFlashUnderexposureQuirk
import androidx.camera.camera2.compat.quirk.JpegCaptureDownsizingQuirk
import androidx.camera.camera2.compat.quirk.JpegHalCorruptImageQuirk
import androidx.camera.camera2.compat.quirk.PreviewDelayWhenVideoCaptureIsBoundQuirk
import androidx.camera.camera2.compat.quirk.PreviewOrientationIncorrectQuirk
import androidx.camera.camera2.compat.quirk.PreviewStretchWhenVideoCaptureIsBoundQuirk
import androidx.camera.camera2.compat.quirk.QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk
import androidx.camera.camera2.compat.quirk.TemporalNoiseQuirk
import androidx.camera.camera2.compat.quirk.TextureViewIsClosedQuirk
import androidx.camera.camera2.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk
import androidx.camera.camera2.compat.quirk.UltraWideFlashCaptureUnderexposureQuirk
import androidx.camera.camera2.compat.quirk.YuvImageOnePixelShiftQuirk

import com.google.firebase.firestore.RealtimePipeline
import com.posthog.surveys.PostHogSurveysDelegate

import java.util.ArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

/**
 * Produces one of several values, chosen by [kind], from [source].
 */
class DispatchingSupplier(val source: Any?, val kind: Int) : () -> Any? {
    /**
     * Only the kind picks the branch, and most branches end in an unchecked cast, so the caller
     * must pair each kind with the matching source type. Kinds above 25, and negative kinds, all
     * reach the final else branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        // Calls source as a function and casts its result to Handler; a null or non-Handler result
        // throws at this cast.
        0 -> (source as () -> Any?).invoke() as Handler
        // Gets an Executor from the ExecutorSupplier; the cast to Executor fails if the supplier
        // yields anything else.
        1 -> (source as ExecutorSupplier).invoke() as Executor
        // Returns source itself, so this kind acts as a constant supplier and may return null.
        2 -> source
        // Maps a feature to its numeric type id.
        3 -> when ((source as GroupableFeature).featureType()) {
            // The when is used as an expression over an enum, so it must name every FeatureType
            // constant; adding a constant breaks compilation until it gets an id here. The ids run
            // 0 to 4 in the order listed.
            FeatureType.DYNAMIC_RANGE -> 0
            FeatureType.FPS_RANGE -> 1
            FeatureType.VIDEO_STABILIZATION -> 2
            FeatureType.IMAGE_FORMAT -> 3
            FeatureType.RECORDING_QUALITY -> 4
        }
        4 -> {
            // The variable name is kept as written; the value is the PlaybackSession passed in.
            val backStackEntry = source as PlaybackSession
            // Starts the player only when shouldStart is set; a null player is skipped silently
            // because of the safe call.
            if (backStackEntry.shouldStart) backStackEntry.player?.start()
            // Returns Unit so this side-effect branch still yields a value to the Any? result.
            Unit
        }
        // Maps every part of the group to its key and collects into a HashSet, so duplicate keys
        // collapse and order is not kept.
        5 -> (source as StageGroup).parts.map { it.key() }.toHashSet()
        // Returns a fresh iterator over the array itself; nothing is copied, so changes to the
        // array show through while iterating.
        6 -> (source as Array<*>).iterator()
        // Same as the array kind but for a List; a concurrent change to a mutable list may break
        // the iterator.
        7 -> (source as List<*>).iterator()
        // Each invoke builds a new Tracker from the config, so callers that want one shared
        // tracker must cache the result.
        8 -> Tracker(source as AnalyticsConfig)
        // Puts a default sort before the first limit or offset stage unless a sort came earlier,
        // and appends the __name__ ordering to sorts that lack it.
        9 -> {
            val old = source as RealtimePipeline
            // The result is a new read-only list; the stages of the original pipeline are reused,
            // not copied.
            buildList<PipelineStage> {
                // Despite its name, this flag records that a sort is already in place, either the
                // inserted default or one from the input. Example: [Where, Limit, Offset] gives
                // [Where, SortStage.DEFAULT, Limit, Offset]; [Where] gives [Where,
                // SortStage.DEFAULT].
                var readTimeAdded = false
                // Stages are visited in their original order, so the default sort lands directly
                // before the first limit or offset and no later.
                for (stage in old.c) {
                    if (stage is LimitStage || stage is OffsetStage) {
                        if (!readTimeAdded) {
                            // Only one default sort is ever inserted, because the flag is set at
                            // once; a second limit or offset passes straight through.
                            add(SortStage.DEFAULT)
                            readTimeAdded = true
                        }
                        // The limit or offset itself is kept unchanged after any inserted sort.
                        add(stage)
                        continue
                    }
                    if (stage is SortStage) {
                        // indexOfFirst gives -1 when no ordering is a Field with the document-name
                        // path; expressions that are not Field are skipped by the safe cast.
                        val refIdx = stage.orderings.indexOfFirst { c0 -> (c0.expression as? Field)?.name == "__name__" }
                        // A sort that already orders by document name is reused as is; otherwise a
                        // new SortStage keeps the same options and adds the document-id ordering
                        // last. Example: sort(a) becomes sort(a, document id).
                        add(
                            if (refIdx >= 0) stage
                            else SortStage(
                                (stage.orderings.asList() + Field.documentIdOrdering()).toTypedArray(),
                                stage.options,
                            ),
                        )
                        // A sort marks the flag even when it comes after a limit, so [Limit,
                        // Sort(b)] gives [DEFAULT, Limit, Sort(b, id)] and nothing is added at the
                        // end.
                        readTimeAdded = true
                        continue
                    }
                    // Stages that are neither sort, limit nor offset are copied through in place.
                    add(stage)
                }
                // When the input had no sort, limit or offset at all, a default sort is appended
                // so the rewritten pipeline always has an ordering.
                if (!readTimeAdded) {
                    add(SortStage.DEFAULT)
                }
            }
        }

        // Calls reportFullyDrawn on the activity and returns null, so callers get no value from
        // this kind.
        10 -> { (source as BaseComponentActivity).reportFullyDrawn(); null }
        // Reading value runs the lazy initializer on first access; the result must be a
        // PackageInfo or the cast throws.
        11 -> (source as Lazy<*>).value as PackageInfo
        // Builds a new Recorder from the setup's host and the settings inside its config on every
        // call.
        12 -> { val p = source as RecordingSetup; Recorder(p.host, p.config.settings) }
        // Loads the Compose surveys delegate reflectively; falls back to null when the module is absent.
        13 -> {
            // The integration's context is passed to the constructor found by reflection, so the
            // class must offer a public constructor taking a Context.
            val integration = source as SurveysIntegration
            val config = integration.config
            var delegate: PostHogSurveysDelegate? = null
            // Any Throwable is caught, so a missing class, a missing constructor, a failing
            // constructor or a failed cast all log and fall back.
            try {
                val clazz = Class.forName(
                    "com.posthog.android.surveys.compose.PostHogSurveysComposeDelegate",
                )
                // newInstance runs the constructor; the cast to PostHogSurveysDelegate fails if
                // the found class does not implement it.
                val composeDelegate =
                    clazz.getConstructor(Context::class.java).newInstance(integration.context) as PostHogSurveysDelegate
                config.logger.log("Surveys: auto-discovered Compose UI delegate.")
                // The delegate is assigned only after the log line, so a throw in either step
                // leaves it null.
                delegate = composeDelegate
            } catch (t: Throwable) {
                config.logger.log("Surveys: Compose UI module not found, using default delegate: $t")
            }
            // Null here means no Compose delegate was found; the caller decides what default to
            // use.
            delegate
        }

        14 -> {
            // Reads the replay integration's config; the result is true only when replay is
            // enabled in it.
            val config = (source as ReplayIntegration).config
            // When replay is off, the answer is false no matter what the replay state holds.
            if (config.replay.enabled) {
                // A null state means no session has been tracked yet, which counts as allowed.
                val mnmFlag = config.replayState
                // True when there is no state, or it is neither running nor paused, or it is
                // forced and its own config also has replay on. Example: running true, paused
                // false, forced true with replay on gives true; the same with forced false gives
                // false.
                mnmFlag == null ||
                    (!mnmFlag.running.get() && !mnmFlag.paused) ||
                    (mnmFlag.forced && mnmFlag.config.replay.enabled)
            } else {
                false
            }
        }

        15 -> {
            // Sends a feature-flags callback message down the plugin's channel with an empty
            // argument map and no result handler.
            val proxy = source as NativeBridgePlugin
            proxy.channel.send("onFeatureFlagsCallback", emptyMap<String, Any>(), null)
            // Returns Unit; nothing waits for an answer from the other side of the channel.
            Unit
        }
        16 -> {
            // Completes the pending method call with a null result so the caller on the other side
            // of the bridge is not left waiting.
            val reply = source as MethodResult
            NativeBridgePlugin.instances
            reply.complete(null)
            Unit
        }
        // Copy of the client with connection-failure retries turned off.
        17 -> {
            // The local name config holds the client object, not a configuration.
            val config = (source as HttpApi).client
            // Only the returned client has connection-failure retries turned off; callers keep
            // using the source client for normal requests.
            config.newBuilder().retryOnConnectionFailure(false).build()
        }
        // The string is the platform's camera service name; a null service throws at the non-null
        // cast.
        18 -> (source as CameraServiceOwner).context.getSystemService("camera") as CameraManager
        // Wraps the device held by the info object in a new CameraStateAdapter on each call.
        19 -> CameraStateAdapter((source as CameraDeviceInfo).device)
        // Reads the stream configuration map from the camera characteristics; a missing value
        // throws IllegalStateException through error, and a value of the wrong type fails the
        // cast.
        20 -> (
            ((source as CameraStreamInfo).metadata as CameraPropertiesImpl)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?: error("Required value was null.")
            ) as StreamConfigurationMap
        21 -> {
            // Asks for output sizes in ImageFormat.PRIVATE; a null answer is turned into an empty
            // list below rather than passed on.
            val sizes = (source as CamcorderProfileResolutionQuirk).a.a(ImageFormat.PRIVATE)
            // asList wraps the array without copying it, so the returned list reflects later
            // changes to the array.
            val supportedResolutions = if (sizes != null) sizes.asList() else emptyList()
            // Logging only happens when the debug level is enabled for the CXCP tag. The list is
            // returned either way.
            if (CameraLog.isEnabled(Log.DEBUG, "CXCP")) {
                Log.d("CXCP", "supportedResolutions = $supportedResolutions")
            }
            supportedResolutions
        }

        // Builds the list of camera quirks that apply to this device and camera.
        22 -> {
            // Every quirk below is checked against this camera's metadata and the current device
            // build fields.
            val cameraQuirks = source as DeviceQuirkDetector
            val quirksSettings = try {
                // get blocks until the shared quirk settings are available; both checked failures
                // are rethrown as AssertionError, so any failure here ends the call.
                QuirkSettingsProvider.DEFAULT.observable.fetchData().get() as QuirkConfig
            } catch (e: ExecutionException) {
                throw AssertionError("Unexpected error in QuirkSettings StateObservable", e)
            } catch (e: InterruptedException) {
                throw AssertionError("Unexpected error in QuirkSettings StateObservable", e)
            }
            // Quirks are appended in the order the checks run, which fixes the order of the final
            // list.
            val quirks = ArrayList<Any>()
            val cameraMetadata = cameraQuirks.metadata
            // Without metadata no check can run, so an empty QuirkList is returned after an error
            // log.
            if (cameraMetadata == null) {
                if (CameraLog.isEnabled(Log.ERROR, "CXCP")) {
                    Log.e(
                        "CXCP",
                        "Failed to enable quirks: camera metadata injection failed",
                    )
                }
                QuirkList(quirks)
            } else {
                // Each check passes the class and a device-detected condition to shouldEnable,
                // which gives the final say on whether the quirk is added.
                if (quirksSettings.shouldEnable(
                        AeFpsRangeLegacyQuirk::class.java,
                        CameraProperties.isLegacyDevice(cameraMetadata),
                    )
                ) {
                    quirks.add(AeFpsRangeLegacyQuirk(cameraMetadata))
                }
                // True only for a manufacturer-or-brand match, an SDK below TIRAMISU and a lens
                // facing value of 0, the front camera.
                val isSamsung =
                    (
                        Build.MANUFACTURER.equals(
                            "Samsung",
                            ignoreCase = true,
                        ) ||
                            Build.BRAND.equals("Samsung", ignoreCase = true)
                        ) &&
                        (
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                                (cameraMetadata as CameraPropertiesImpl).get(CameraCharacteristics.LENS_FACING) == 0
                            )
                if (quirksSettings.shouldEnable(AfRegionFlipHorizontallyQuirk::class.java, isSamsung)) {
                    quirks.add(AfRegionFlipHorizontallyQuirk())
                }
                // The result of this call is not used; the next check passes false regardless.
                CameraProperties.isLegacyDevice(cameraMetadata)
                // The detected condition is always false here, so only the settings can turn this
                // quirk on.
                if (quirksSettings.shouldEnable(AspectRatioLegacyApi21Quirk::class.java, false)) {
                    quirks.add(AspectRatioLegacyApi21Quirk())
                }
                // The quirk is built with the detector's stream configs, which are read later when
                // kind 21 collects supported resolutions.
                if (quirksSettings.shouldEnable(
                        CamcorderProfileResolutionQuirk::class.java,
                        CameraProperties.isLegacyDevice(cameraMetadata),
                    )
                ) {
                    quirks.add(CamcorderProfileResolutionQuirk(cameraQuirks.streamConfigs))
                }
                // Requires the upper-cased model to be in the quirk's list and a back-facing lens,
                // LENS_FACING value 1.
                if (quirksSettings.shouldEnable(
                        CameraNoResponseWhenEnablingFlashQuirk::class.java,
                        CameraNoResponseWhenEnablingFlashQuirk.a.contains(Build.MODEL.uppercase()) &&
                            (cameraMetadata as CameraPropertiesImpl).get(CameraCharacteristics.LENS_FACING) == 1,
                    )
                ) {
                    quirks.add(CameraNoResponseWhenEnablingFlashQuirk())
                }
                // Passes false, so the settings alone decide this quirk.
                if (quirksSettings.shouldEnable(CaptureSessionStuckQuirk::class.java, false)) {
                    quirks.add(CaptureSessionStuckQuirk())
                }
                // Passes true, so this quirk applies to every device unless the settings say
                // otherwise.
                if (quirksSettings.shouldEnable(CloseCaptureSessionOnVideoQuirk::class.java, true)) {
                    quirks.add(CloseCaptureSessionOnVideoQuirk())
                }
                if (quirksSettings.shouldEnable(
                        ConfigureSurfaceToSecondarySessionFailQuirk::class.java,
                        CameraProperties.isLegacyDevice(cameraMetadata),
                    )
                ) {
                    quirks.add(ConfigureSurfaceToSecondarySessionFailQuirk())
                }
                // Also passes true, like the close-session quirk above.
                if (quirksSettings.shouldEnable(FinalizeSessionOnCloseQuirk::class.java, true)) {
                    quirks.add(FinalizeSessionOnCloseQuirk())
                }
                // Uses a prefix match on the upper-cased model, so any model starting with a
                // listed entry qualifies, back camera only.
                if (quirksSettings.shouldEnable(
                        FlashTooSlowQuirk::class.java,
                        FlashTooSlowQuirk.a.any {
                            Build.MODEL.uppercase().startsWith(it as String)
                        } &&
                            (cameraMetadata as CameraPropertiesImpl).get(CameraCharacteristics.LENS_FACING) == 1,
                    )
                ) {
                    quirks.add(FlashTooSlowQuirk())
                }
                // Uses exact membership of the lower-cased model and the front camera, LENS_FACING
                // 0.
                if (quirksSettings.shouldEnable(
                        ImageCaptureFailWithAutoFlashQuirk::class.java,
                        Build.MODEL.lowercase().run {
                            ImageCaptureFailWithAutoFlashQuirk.a.contains(this) &&
                                (cameraMetadata as CameraPropertiesImpl).get(CameraCharacteristics.LENS_FACING) == 0
                        },
                    )
                ) {
                    quirks.add(ImageCaptureFailWithAutoFlashQuirk())
                }
                // Front-camera models in the b list qualify, while models in the a list qualify
                // for any lens.
                val isImageCaptureFlashNotFire = Build.MODEL.lowercase().run {
                    (
                        ImageCaptureFlashNotFireQuirk.b.contains(this) &&
                            (cameraMetadata as CameraPropertiesImpl).get(CameraCharacteristics.LENS_FACING) == 0
                        ) ||
                        ImageCaptureFlashNotFireQuirk.a.contains(this)
                }
                if (quirksSettings.shouldEnable(
                        ImageCaptureFlashNotFireQuirk::class.java,
                        isImageCaptureFlashNotFire,
                    )
                ) {
                    quirks.add(ImageCaptureFlashNotFireQuirk())
                }
                // Exact membership of the upper-cased model, back camera only.
                if (quirksSettings.shouldEnable(
                        ImageCaptureWashedOutImageQuirk::class.java,
                        Build.MODEL.uppercase().run {
                            ImageCaptureWashedOutImageQuirk.a.contains(this) &&
                                (cameraMetadata as CameraPropertiesImpl).get(CameraCharacteristics.LENS_FACING) == 1
                        },
                    )
                ) {
                    quirks.add(ImageCaptureWashedOutImageQuirk())
                }
                // Exact membership of the lower-cased model, back camera only.
                if (quirksSettings.shouldEnable(
                        ImageCaptureWithFlashUnderexposureQuirk::class.java,
                        Build.MODEL.lowercase().run {
                            ImageCaptureWithFlashUnderexposureQuirk.a.contains(this) &&
                                (cameraMetadata as CameraPropertiesImpl).get(CameraCharacteristics.LENS_FACING) == 1
                        },
                    )
                ) {
                    quirks.add(ImageCaptureWithFlashUnderexposureQuirk())
                }
                // Checks Build.DEVICE rather than Build.MODEL, lower-cased, with no lens
                // condition.
                if (quirksSettings.shouldEnable(
                        JpegHalCorruptImageQuirk::class.java,
                        JpegHalCorruptImageQuirk.a.contains(
                            Build
                                .DEVICE
                                .lowercase(),
                        ),
                    )
                ) {
                    quirks.add(JpegHalCorruptImageQuirk())
                }
                // Adds the existing JpegCaptureDownsizingQuirk.a object rather than a new
                // instance; front camera only.
                if (quirksSettings.shouldEnable(
                        JpegCaptureDownsizingQuirk::class.java,
                        JpegCaptureDownsizingQuirk.b.contains(Build.MODEL.lowercase()) &&
                            (cameraMetadata as CameraPropertiesImpl).get(CameraCharacteristics.LENS_FACING) == 0,
                    )
                ) {
                    quirks.add(JpegCaptureDownsizingQuirk.a)
                }
                // Applies to legacy hardware level devices, as judged by
                // CameraProperties.isLegacyDevice.
                if (quirksSettings.shouldEnable(
                        PreviewOrientationIncorrectQuirk::class.java,
                        CameraProperties.isLegacyDevice(
                            cameraMetadata,
                        ),
                    )
                ) {
                    quirks.add(PreviewOrientationIncorrectQuirk())
                }
                // Passes false, so only the settings can enable it.
                if (quirksSettings.shouldEnable(TextureViewIsClosedQuirk::class.java, false)) {
                    quirks.add(TextureViewIsClosedQuirk())
                }
                // Requires an exact, case-sensitive match of the upper-cased model, not a prefix,
                // plus the front camera.
                if (quirksSettings.shouldEnable(
                        TorchFlashRequiredFor3aUpdateQuirk::class.java,
                        TorchFlashRequiredFor3aUpdateQuirk.a.any {
                            Build.MODEL.uppercase() == it
                        } &&
                            (cameraMetadata as CameraPropertiesImpl).get(CameraCharacteristics.LENS_FACING) == 0,
                    )
                ) {
                    quirks.add(TorchFlashRequiredFor3aUpdateQuirk())
                }
                // Each branch pairs a manufacturer-or-brand match with an exact model compared
                // without regard to case; any one branch is enough.
                if (quirksSettings.shouldEnable(
                        YuvImageOnePixelShiftQuirk::class.java,
                        (
                            (Build.MANUFACTURER.equals("Motorola", ignoreCase = true) ||
                                Build.BRAND.equals("Motorola", ignoreCase = true)
                                ) &&
                                "MotoG3".equals(Build.MODEL, ignoreCase = true)
                            ) ||
                            (
                                (Build.MANUFACTURER.equals("Samsung", ignoreCase = true) ||
                                    Build.BRAND.equals("Samsung", ignoreCase = true)
                                    ) &&
                                    "SM-G532F".equals(Build.MODEL, ignoreCase = true)
                                ) ||
                            (
                                (Build.MANUFACTURER.equals("Samsung", ignoreCase = true) ||
                                    Build.BRAND.equals("Samsung", ignoreCase = true)
                                    ) &&
                                    "SM-J700F".equals(Build.MODEL, ignoreCase = true)
                                ) ||
                            (
                                (Build.MANUFACTURER.equals("Samsung", ignoreCase = true) ||
                                    Build.BRAND.equals("Samsung", ignoreCase = true)
                                    ) &&
                                    "SM-A920F".equals(Build.MODEL, ignoreCase = true)
                                ) ||
                            (
                                (Build.MANUFACTURER.equals("Samsung", ignoreCase = true) ||
                                    Build.BRAND.equals("Samsung", ignoreCase = true)
                                    ) &&
                                    "SM-J415F".equals(Build.MODEL, ignoreCase = true)
                                ) ||
                            (
                                (Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true) ||
                                    Build.BRAND.equals("Xiaomi", ignoreCase = true)
                                    ) &&
                                    "Mi A1".equals(
                                        Build.MODEL,
                                        ignoreCase = true,
                                    )
                                ),
                    )
                ) {
                    quirks.add(YuvImageOnePixelShiftQuirk())
                }
                // Built the same way as the check above: manufacturer or brand plus an exact
                // model, case ignored, so lower-case literals still match.
                if (quirksSettings.shouldEnable(
                        PreviewStretchWhenVideoCaptureIsBoundQuirk::class.java,
                        (
                            (Build.MANUFACTURER.equals("Huawei", ignoreCase = true) ||
                                Build.BRAND.equals("Huawei", ignoreCase = true)
                                ) &&
                                "HUAWEI ALE-L04".equals(Build.MODEL, ignoreCase = true)
                            ) ||
                            (
                                (Build.MANUFACTURER.equals("Samsung", ignoreCase = true) ||
                                    Build.BRAND.equals("Samsung", ignoreCase = true)
                                    ) &&
                                    "sm-j320f".equals(Build.MODEL, ignoreCase = true)
                                ) ||
                            (
                                (Build.MANUFACTURER.equals("Samsung", ignoreCase = true) ||
                                    Build.BRAND.equals("Samsung", ignoreCase = true)
                                    ) &&
                                    "sm-j700f".equals(Build.MODEL, ignoreCase = true)
                                ) ||
                            (
                                (Build.MANUFACTURER.equals("Samsung", ignoreCase = true) ||
                                    Build.BRAND.equals("Samsung", ignoreCase = true)
                                    ) &&
                                    "sm-j111f".equals(Build.MODEL, ignoreCase = true)
                                ) ||
                            (
                                (Build.MANUFACTURER.equals("Oppo", ignoreCase = true) ||
                                    Build.BRAND.equals("Oppo", ignoreCase = true)
                                    ) &&
                                    "A37F".equals(Build.MODEL, ignoreCase = true)
                                ) ||
                            (
                                (Build.MANUFACTURER.equals("Samsung", ignoreCase = true) ||
                                    Build.BRAND.equals("Samsung", ignoreCase = true)
                                    ) &&
                                    "sm-j510fn".equals(
                                        Build.MODEL,
                                        ignoreCase = true,
                                    )
                                ),
                    )
                ) {
                    quirks.add(PreviewStretchWhenVideoCaptureIsBoundQuirk())
                }
                // Applies to every model of one manufacturer or brand, with no model or lens
                // condition.
                if (quirksSettings.shouldEnable(
                        PreviewDelayWhenVideoCaptureIsBoundQuirk::class.java,
                        Build.MANUFACTURER.equals("Huawei", ignoreCase = true) ||
                            Build.BRAND.equals("Huawei", ignoreCase = true),
                    )
                ) {
                    quirks.add(PreviewDelayWhenVideoCaptureIsBoundQuirk())
                }
                // Needs both a manufacturer-or-brand match and a legacy hardware level.
                if (quirksSettings.shouldEnable(
                        QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk::class.java,
                        (Build.MANUFACTURER.equals("Samsung", ignoreCase = true) ||
                            Build.BRAND.equals("Samsung", ignoreCase = true)
                            ) &&
                            CameraProperties.isLegacyDevice(
                                cameraMetadata,
                            ),
                    )
                ) {
                    quirks.add(QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk())
                }
                // Any of the listed tests is enough. One branch also requires SDK level Q exactly,
                // and the SM-A536 test is a case-sensitive prefix match, unlike the comparisons
                // around it.
                if (quirksSettings.shouldEnable(
                        ImageCaptureFailedWhenVideoCaptureIsBoundQuirk::class.java,
                        VideoBindFailureDevices.isFirstAffectedModel() ||
                            VideoBindFailureDevices.isSecondAffectedModel() ||
                            VideoBindFailureDevices.isFourthAffectedModel() ||
                            VideoBindFailureDevices.isThirdAffectedModel() ||
                            ("pixel 4 xl".equals(Build.MODEL, ignoreCase = true) && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) ||
                            (
                                (Build.MANUFACTURER.equals("Motorola", ignoreCase = true) ||
                                    Build.BRAND.equals("Motorola", ignoreCase = true)
                                    ) &&
                                    "moto e13".equals(
                                        Build.MODEL,
                                        ignoreCase = true,
                                    )
                                ) ||
                            (
                                (Build.MANUFACTURER.equals("Samsung", ignoreCase = true) ||
                                    Build.BRAND.equals("Samsung", ignoreCase = true)
                                    ) &&
                                    (
                                        "gta8".equals(Build.DEVICE, ignoreCase = true) ||
                                            "gta8wifi".equals(
                                                Build.DEVICE,
                                                ignoreCase = true,
                                            )
                                        )
                                ) ||
                            (
                                (Build.MANUFACTURER.equals("Samsung", ignoreCase = true) ||
                                    Build.BRAND.equals("Samsung", ignoreCase = true)
                                    ) &&
                                    Build.MODEL.startsWith("SM-A536")
                                ) ||
                            VideoSnapshotFailureDevices.isAffectedModel(),
                    )
                ) {
                    quirks.add(ImageCaptureFailedWhenVideoCaptureIsBoundQuirk())
                }
                // An exact model match with case ignored, front camera only.
                if (quirksSettings.shouldEnable(
                        TemporalNoiseQuirk::class.java,
                        "Pixel 8".equals(
                            Build.MODEL,
                            ignoreCase = true,
                        ) &&
                            (cameraMetadata as CameraPropertiesImpl).get(CameraCharacteristics.LENS_FACING) == 0,
                    )
                ) {
                    quirks.add(TemporalNoiseQuirk())
                }
                // Shares VideoSnapshotFailureDevices.isAffectedModel with the check above, so one
                // device can get both video-related capture quirks.
                val isImageCaptureFailedForVideoSnapshotEnabled =
                    ImageCaptureFailedForVideoSnapshotQuirk.a.contains(Build.MODEL.lowercase()) ||
                        VideoSnapshotFailureDevices.isAffectedModel() ||
                        (
                            (Build.MANUFACTURER.equals("Huawei", ignoreCase = true) ||
                                Build.BRAND.equals("Huawei", ignoreCase = true)
                                ) && "FIG-LX1".equals(Build.MODEL, ignoreCase = true)
                            )
                if (quirksSettings.shouldEnable(
                        ImageCaptureFailedForVideoSnapshotQuirk::class.java,
                        isImageCaptureFailedForVideoSnapshotEnabled,
                    )
                ) {
                    quirks.add(ImageCaptureFailedForVideoSnapshotQuirk())
                }
                // The condition comes entirely from RecordTemplateStreamDevices.isAffectedModel.
                if (quirksSettings.shouldEnable(
                        AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk::class.java,
                        RecordTemplateStreamDevices.isAffectedModel(),
                    )
                ) {
                    quirks.add(AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk())
                }
                // A prefix match on the lower-cased model, back camera only.
                if (quirksSettings.shouldEnable(
                        UltraWideFlashCaptureUnderexposureQuirk::class.java,
                        UltraWideFlashCaptureUnderexposureQuirk.a.any {
                            Build.MODEL.lowercase().startsWith(it as String)
                        } &&
                            (cameraMetadata as CameraPropertiesImpl).get(CameraCharacteristics.LENS_FACING) == 1,
                    )
                ) {
                    quirks.add(UltraWideFlashCaptureUnderexposureQuirk())
                }
                // The list is wrapped once all checks have run and is logged before it is
                // returned.
                val quirkList = QuirkList(quirks)
                CameraLog.debug(
                    "CameraQuirks",
                    "camera2 CameraQuirks = " + QuirkList.describe(quirkList),
                )
                quirkList
            }
        }
        // get blocks the calling thread until the provider's future completes and rethrows its
        // failure as ExecutionException.
        23 -> (source as ComponentProvider).future.get() as CameraComponent
        // Looks up this quirk by class in the holder's detector; the detector must be a
        // DeviceQuirkDetector or the cast throws.
        24 -> ((source as QuirksHolder).detector as DeviceQuirkDetector).quirks()
            .get(UltraWideFlashCaptureUnderexposureQuirk::class.java)
        // Also blocks on a future. Every kind not matched above goes to the next branch, which
        // waits on the setup result in the same way.
        25 -> (source as CameraComponent).controllerFuture.get() as CameraController
        else -> (source as CameraSetup).result.get() as SetupResult
    }
}
