/*
 * Timer task that sets the holder's stopped flag when it fires; it does not cancel or interrupt
 * anything itself.
 */
package app.bluetooth2

import app.util.TimerHolder
import java.util.TimerTask

/** Fires when a deadline passes and marks the holder stopped. */
class TimeoutTask(private val holder: TimerHolder, private val kind: Int) : TimerTask() {
    override fun run() {
        holder.stopped = true
    }
}
