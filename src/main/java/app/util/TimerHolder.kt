/*
 * Timer(true) runs its thread as a daemon, so a pending timeout does not keep the process alive.
 */
package app.util

import java.util.Timer

/** A timer with the flag that its task, or a reader's owner, sets to stop the work. */
class TimerHolder(val kind: Int) {
    var timer: Timer = Timer(true)

    /**
     * Volatile, so the worker thread sees stopped once another thread sets it.
     */
    @Volatile
    var stopped: Boolean = false

    /** Cancels the pending timeout and stops the work it guards. */
    fun cancelTask() {
        timer.cancel()
        stopped = true
    }
}
