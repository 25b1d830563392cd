/*
 * Wraps android.util.Log; isEnabled takes level before tag, the reverse of Log.isLoggable.
 */
package device.util

import android.util.Log

/** Camera logging. */
object CameraLog {
    fun isEnabled(level: Int, tag: String): Boolean = Log.isLoggable(tag, level)

    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
