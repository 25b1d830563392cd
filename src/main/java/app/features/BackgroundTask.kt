/*
 * Runs one of several small, unrelated jobs picked by an integer kind, so one Task type can carry
 * replay, Flutter and camera work as deferred calls. The two untyped slots hold whatever the
 * picked branch casts them to. A branch either computes a value, such as package info, a
 * keep-or-discard flag, a use-case check or an fps range, or performs a side effect and yields
 * Unit. Failures that a branch catches are logged and become null.
 */
package app.features

import app.logging.SessionLog
import io.flutter.plugin.common.MethodChannel
import app.camera.core.StreamEntry
import app.factory.CompletionCallback
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.util.Range
import android.view.View
import androidx.camera.camera2.compat.quirk.AeFpsRangeLegacyQuirk
import app.replay.ReplayConfig
import app.replay.capture.Predicate
import app.replay.capture.ViewWalker
import app.compat.GattCompat
import app.functions.Task
import app.camera.pipe.CameraInfo
import app.camera.metadata.CameraMetadataWrapper
import app.camera.device.AvailabilityCallback
import app.camera.device.CameraRegistry
import app.camera.device.CameraState
import app.camera.device.MetadataReader
import app.camera.device.TorchCallback

/**
 * first and second must match the casts of the branch that kind selects, or invoke throws
 * ClassCastException.
 */
class BackgroundTask(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Task {

    /**
     * Stores config in first and context in second, the reverse of the parameter order.
     */
    constructor(context: Context, config: ReplayConfig) : this(1, config, context)

    override operator fun invoke(): Any? = when (kind) {
        0 -> {
        val cfg    = first as ReplayConfig
        val handler = second as SessionState
        // This call sits outside the try, so anything it throws leaves invoke, while a failing
        // listener is only logged.
        ReplayGuard.check(cfg)
        try {
            handler.replayHandler?.onSessionIdChanged()
        } catch (t: Throwable) {
            SessionLog.error("onSessionIdChanged listener failed: ", t, '.', cfg.logger)
        }
        Unit
    }
        1 -> {
            val context = second as Context
            val cfg = first as ReplayConfig
            try {
                // From API 33 the flags come from GattCompat, and earlier levels pass 0. The
                // result is the PackageInfo, or null when the lookup throws.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager.getPackageInfo(context.packageName, GattCompat.packageInfoFlags())
                } else {
                    context.packageManager.getPackageInfo(context.packageName, 0)
                }
            } catch (t: Throwable) {
                SessionLog.error("Error getting package info: ", t, '.', cfg.logger)
                null
            }
        }
        2 -> {
            val walker = first as ViewWalker
            val view = second as View
            val scratch = walker.scratch

            // The shared scratch buffer is cleared before each detection so values left by an
            // earlier view cannot leak into this one. The result is whatever detect returns, or
            // null on failure.
            try {
                val values = scratch.values as IntArray
                values.fill(0, 0, values.size)
                scratch.size = 0
                scratch.full = false
                walker.detect(view, scratch)
            } catch (t: Throwable) {
                SessionLog.error("Session Replay Compose view detection failed: ", t, '.', walker.config.logger)
                null
            }
        }
        3 -> {
            val isEmpty = (first as Predicate).invoke() as Boolean
            val walker = second as ViewWalker
            if (isEmpty) walker.config.logger.warn("Session Replay screenshot discarded due to screen changes.")
            // Inverts the predicate: when it reports true, a warning is logged and false is
            // returned, so the screenshot is dropped; when it reports false, true is returned.
            !isEmpty
        }

        4 -> {
            val result = first as MethodChannel.Result
            val e = second as Throwable
            // The error code is null, a fixed string is the message, and the exception's localized
            // message goes in as the details.
            result.error(null, "PosthogFlutterException", e.localizedMessage)
            Unit
        }
        5 -> {
        val info     = first as CameraInfo
        val outputs  = second as List<StreamEntry>

        val characteristics = info.metadata
        // False below API 33 or when no use cases are advertised. Example: with {0, 1, 3}
        // advertised, outputs using 1 and 3 give true, and an output using 4 gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val availableUseCases = (characteristics as MetadataReader).get(
                CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES,
            ) as LongArray?

            if (availableUseCases != null && availableUseCases.isNotEmpty()) {
                // true only when every output's stream use case is advertised
                val reserved = availableUseCases.toHashSet()
                val allReserved = outputs.all { it.useCase.id in reserved }
                allReserved
            } else {
                false
            }
        } else false
}
        6 -> {
        val characteristics = first as CameraMetadataWrapper
        val quirk = second as AeFpsRangeLegacyQuirk
        val ranges = (characteristics as MetadataReader).get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES) as Array<Range<Int>>?
        // Values of 1000 or more are divided by 1000; the 30 fps range with the lowest lower bound wins.
        ranges
            ?.takeIf { it.isNotEmpty() }
            ?.map { range ->
                var upper = range.upper
                var lower = range.lower
                // Bounds scale independently: [15000, 30000] and [15, 30000] both become [15, 30].
                // From [7, 30], [15, 30] and [30, 30] the result is [7, 30]. The result is null
                // when no range has an upper bound of 30.
                if (range.upper >= 1000) upper /= 1000
                if (range.lower >= 1000) lower /= 1000
                Range(lower, upper)
            }
            ?.filter { it.upper == 30 }
            ?.minByOrNull { it.lower }
    }
        7 -> {
            val callback = first as CompletionCallback
            val state = second as CameraState
            callback.invoke(state)
            Unit
        }
        8 -> {
            val manager = first as CameraManager
            val callback = second as AvailabilityCallback
            manager.unregisterAvailabilityCallback(callback)
        }
        9 -> {
            val registry = first as CameraRegistry
            val callback = second as TorchCallback
            registry.manager.unregisterTorchCallback(callback)
        }
        else -> {
            val manager = first as CameraManager
            val callback = second as TorchCallback
            manager.unregisterTorchCallback(callback)
        }
    }
}
