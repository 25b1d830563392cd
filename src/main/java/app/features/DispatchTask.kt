/*
 * Dispatches one of several deferred jobs picked by kind, with three untyped slots cast per
 * branch. Most of the logic is replay masking: a visit is recorded, the view's need for a mask is
 * decided, and a fresh mask walk is compared against a snapshot's baseline rectangles, with the
 * snapshot pinned and released under the walk state's lock. Other branches decide under the
 * session lock whether an internal event claims a flush, push identity data over the Flutter
 * channel, hand a bitmap to the bridge, or render a camera frame.
 */
package app.features

import app.logging.SessionLog
import app.camera.core.ModeInfo
import app.camera.core.Status
import app.flutter.BridgeErrors
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import app.replay.state.SnapshotRects
import app.replay.capture.MaskPass
import app.replay.capture.Predicate
import app.replay.capture.ViewWalker
import app.replay.state.MaskKey
import app.replay.state.WalkState
import app.flutter.FlutterBridge
import app.flutter.FrameSink
import app.functions.Task
import app.channel.MethodCallback
import app.camera.pipe.Frame
import app.camera.pipe.Pipeline
import app.camera.graph.Renderer
import kotlin.jvm.internal.Ref

class DispatchTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Task {

    /**
     * Builds a kind 3 task with distinctId first, the callback second and appId third.
     */
    constructor(distinctId: String, appId: String, onComplete: (Any?) -> Any?) : this(distinctId, onComplete, appId, 3)

    override operator fun invoke(): Any? = when (kind) {
        0 -> {
            val key = first as String
            val session = second as SessionState
            val willTriggerFlush = third as Ref.BooleanRef
            // only $-prefixed events other than feature-flag and snapshot events can trigger a flush
            val isInternal = key.startsWith("$") && key != EventKeys.FEATURE_FLAG_CALLED.value() && key != EventKeys.SNAPSHOT.value()
            // Non-internal events return false without touching willTriggerFlush.
            if (!isInternal) {
                false
            } else {
                // claim the pending flush under the lock once the 30 s interval has passed
                val result = synchronized(session.lock) {
                    if (session.flushPending) {
                        false
                    } else {
                        val now = session.lastFlushTime
                        val currentEventTime = session.config?.clock?.currentTimeMillis() ?: System.currentTimeMillis()
                        // The clock falls back to system time. Example: with the last flush at
                        // 100000 ms and now at 125000, 25 s have passed, so the result is false;
                        // at 130000 the flush is claimed; with no prior flush it is claimed at
                        // once. While flushPending stays set, every call returns false.
                        if (now == null || (currentEventTime - now) >= 30_000) {
                            session.flushPending = true
                            true
                        } else {
                            false
                        }
                    }
                }
                willTriggerFlush.element = result
                result
            }
        }
        1 -> {
        val capture = first as ViewWalker
        val view = second as View
        val state = third as WalkState
        state.visited = true
        state.visitCount += 1L
        // Cleared here so a value from an earlier visit never survives. It is recomputed only when
        // tryVisit fails or the state is forced.
        state.pendingMask = false
        if (!capture.tryVisit(view, state) || state.forced) {
            state.pendingMask = if (!capture.isSuspended() && !state.cancelled && (view.hasTransientState() || capture.needsMask(view))) {
                val animation = view.animation
                // A started animation keeps pendingMask false until the animation has ended. With
                // no started animation, the mask is pending.
                if (animation != null && animation.hasStarted()) {
                    val current = view.animation
                    current != null && current.hasEnded()
                } else {
                    true
                }
            } else {
                false
            }
        }
        val st = synchronized(state.lock) {
            val snapshot = state.snapshot
            // Pins a valid snapshot by bumping readers while its rects are taken out. A snapshot
            // without rects is invalidated instead, and no comparison runs.
            if (snapshot != null && !snapshot.invalidated && !state.cancelled) {
                val rects = snapshot.rects
                if (rects != null) {
                    snapshot.readers++
                    SnapshotRects(snapshot.key, rects)
                } else {
                    snapshot.invalidated = true
                    null
                }
            } else {
                null
            }
        }
        if (st != null) {
            val mask = capture.maskPass
            val baselineRects = st.c as List<*>
            // The shared mask pass and its counter are reset before every walk so results from the
            // last view cannot mix in.
            mask.rects.clear()
            mask.overflowed = false
            mask.changed = false
            mask.baselineRects = baselineRects
            mask.matched = 0
            mask.mismatched = false
            val ptag = mask.counter
            val values = ptag.values as IntArray
            values.fill(0, 0, values.size)
            ptag.size = 0
            ptag.full = false
            var masked: Boolean
            try {
                capture.walk(view, mask, false)
                // The view is masked when the walk overflowed, threw, or differs from the
                // baseline. Example: a baseline of 3 rects with 2 matched and no mismatch still
                // masks. With no baseline, only mismatched decides.
                masked = if (!mask.overflowed) {
                    val expected = mask.baselineRects
                    if (expected == null) mask.mismatched else mask.mismatched || mask.matched != expected.size
                } else {
                    true
                }
            } catch (t: Throwable) {
                SessionLog.error("Session Replay draw-time mask walk failed: ", t, '.', capture.config.logger)
                masked = true
            }
            val value = st.b as MaskKey
            synchronized(state.lock) {
                val st3 = state.snapshot
                // Readers is decremented only if the snapshot still has the pinned key. A snapshot
                // replaced in the meantime is left alone.
                if (st3 != null && st3.key == value) {
                    st3.readers--
                    if (masked) st3.invalidated = true
                }
            }
        }
        Unit
    }
        2 -> {
            val predicate = first as Predicate
            val view = second as ViewWalker
            val context = third as View

            // A fresh MaskPass is made on each call, so the returned holder carries only this
            // walk's results.
            val holder = MaskPass(false, predicate)
            view.walk(context, holder, false)
            holder
        }
        3 -> {
            val onComplete = second as (Any?) -> Any?
            val distinctId = first as String
            val appId = third as String
            val channel = FlutterBridge.channel
            // A missing channel and a throwing send both end in an error reported to onComplete.
            // Otherwise onComplete is handed to the channel inside a MethodCallback.
            if (channel == null) {
                BridgeErrors.reportError("no Flutter engine attached", onComplete)
            } else {
                try {
                    channel.send(
                        "pushIdentityProvider",
                        mapOf(
                            "distinctId" to distinctId,
                            "appId" to appId,
                        ),
                        MethodCallback(onComplete, 1),
                    )
                } catch (t: Throwable) {
                    BridgeErrors.reportError("pushIdentityProvider dispatch failed: ${t.message}", onComplete)
                }
            }
            Unit
        }

        4 -> {
            val bridge = first as FlutterBridge
            val snapshot = second as Bitmap
            val responder = third as FrameSink
            bridge.deliver(snapshot, responder)
            Unit
        }

        else -> {
            val pipeline = first as Pipeline
            val surface = second as Renderer
            val flashState = third as Frame
            // The mode is read only while the pipeline status is active; otherwise mode 0 is used
            // and activeMode is null. Codes 0 and 1 map to themselves, and any other code passes
            // through unchanged.
            val activeMode = if ((pipeline.status.value as Status).isActive()) pipeline.modeInfo.value as ModeInfo? else null
            val builtinMode = if (activeMode != null) {
                when (val codeFromRegistry = activeMode.operatingMode) {
                    1 -> 1
                    0 -> 0
                    else -> {
                        if (codeFromRegistry == 0 || codeFromRegistry == 1) {
                            Log.e("CXCP", "Custom operating mode $codeFromRegistry conflicts with standard modes")
                            throw IllegalArgumentException("kotlin.Unit")
                        }
                        codeFromRegistry
                    }
                }
            } else {
                0
            }
            val flashBuffer = pipeline.flashBuffer.value as Map<*, *>
            val colorBuffers = pipeline.colorBuffers.value as Map<*, *>
            surface.render(builtinMode, activeMode, false, flashState, null, flashBuffer, colorBuffers)
        }
    }
}
