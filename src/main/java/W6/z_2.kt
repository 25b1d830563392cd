/*
 * Milliseconds since boot, including deep sleep; unlike wall-clock time, the value never goes
 * backwards.
 */
package W6

import android.os.SystemClock

/** The uptime clock. */
class z_2 {
    fun a(): Long = SystemClock.elapsedRealtime()
}
