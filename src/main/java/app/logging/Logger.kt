/*
 * ANDROID writes each message at info level under the tag "Analytics".
 */
package app.logging

import android.util.Log

/** Where the SDK's log lines go. */
fun interface Logger {
    fun log(message: String)

    companion object {
        /** Writes to the Android log. */
        @JvmField
        val ANDROID = Logger { Log.i("Analytics", it) }
    }
}
