/*
 * Writes everything under one tag: log at warning level, logError and logException alike at error
 * level, and logMessage at debug level.
 */
package device.util

import android.util.Log

/** Logging of the camera scanner's caught errors and messages. */
object Logger2 {
    private const val TAG = "CameraScanner"

    @JvmStatic
    fun log(error: Throwable) {
        Log.w(TAG, error)
    }

    @JvmStatic
    fun logError(error: Throwable) {
        Log.e(TAG, error.message, error)
    }

    @JvmStatic
    fun logException(error: Throwable) {
        Log.e(TAG, error.message, error)
    }

    @JvmStatic
    fun logMessage(message: String?) {
        // A null message is logged as empty text.
        Log.d(TAG, message ?: "")
    }
}
