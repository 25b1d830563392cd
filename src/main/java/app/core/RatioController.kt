/*
 * Zoom ratio state, with both ratios starting at 1.0; only busy is atomic, and
 * RatioCallback.onFailure clears it.
 */
package app.core

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Zoom ratio state: the ratio set under [lock], the ratio published by update, and [busy] while a
 * ratio is being fetched.
 */
class RatioController {
    @JvmField
    val lock = Any()

    @JvmField
    var ratio = 1.0f

    @JvmField
    var published = 1.0f

    @JvmField
    val busy = AtomicBoolean(false)

    /** Publishes the current ratio; [force] publishes even when it has not changed. */
    fun update(force: Boolean) {
        // Either branch leaves published equal to ratio: with ratio 2.0 and published 1.0 it
        // copies 2.0, and equal values need no copy.
        if (force || published != ratio) published = ratio
    }

    /** Applies [ratio] from [source] to [target] and tells [listener]. */
    fun applyRatio(source: Any?, target: Any?, ratio: Float, listener: ((Float) -> Unit)?) {
        // Only the listener hears the ratio here, so with a null listener nothing happens.
        listener?.invoke(ratio)
    }
}
