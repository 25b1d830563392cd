/*
 * Pairs a scanner and a callback with a timeout posted on handler. cancelTimeout removes any
 * pending timeout and does nothing harmful when none is pending.
 */
package core

import android.os.Handler

/** A callback that runs when scanning ends, unless its timeout fired first. */
class TimedCallback(val scanner: Scanner, val callback: Runnable, private val handler: Handler) {
    fun interface Scanner {
        fun stop()
    }

    /** The pending timeout on handler; null once it has fired or been cancelled. */
    var timeout: Runnable? = null

    fun cancelTimeout() {
        timeout?.let(handler::removeCallbacks)
        timeout = null
    }
}
