/*
 * Each public method only picks a priority and forwards to write, which builds the tag and the
 * file.method prefix; report and info share INFO, error and post share ERROR.
 */
package logging

import android.util.Log

/**
 * A log sink bound to one caller. Each method takes the message lazily and writes it to the
 * Android log under the caller's class name, at the level its name says.
 */
class CallerLogger(val caller: Any, val callerFile: String, val callerMethod: String) {
    fun log(message: () -> Any) = write(Log.VERBOSE, message)
    fun report(message: () -> Any) = write(Log.INFO, message)
    fun error(message: () -> Any) = write(Log.ERROR, message)
    fun debug(message: () -> Any) = write(Log.DEBUG, message)
    fun info(message: () -> Any) = write(Log.INFO, message)
    fun post(message: () -> Any) = write(Log.ERROR, message)

    private fun write(priority: Int, message: () -> Any) {
        // An anonymous caller class has an empty simple name, so the fixed fallback tag is used
        // then.
        val tag = caller.javaClass.simpleName.ifEmpty { "StarIO10" }
        Log.println(priority, tag, "$callerFile.$callerMethod: ${message()}")
    }
}
