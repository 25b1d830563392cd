package com.starmicronics.stario10

import com.starmicronics.starlogger.StarLogger
import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import java.io.File

/**
 * Singleton class that manages diagnostic logging functionality for the StarIO10 library.
 *
 * This class handles initialization of the logging system, environment information collection,
 * and log header management.
 */
open class StarIO10Logger {

    @Keep
    companion object {
        internal var isLogging = false
            set(value) {
                field = value
            }

        private var loggerInstance: StarIO10Logger? = null
        private var logHeader: String? = null
        private fun getEnvironmentInformationString(context: Context): String {
            return """
            - OS: ${Build.VERSION.SDK_INT}
            - Device: ${Build.MODEL}
            - App: ${context.packageName}
            - StarIO10 Version: 1.11.2
            
            """.trimIndent()
        }

        private fun initialize(context: Context) {
            val filesDir = context.filesDir
            // mkdirs creates only the base directory under the app's files directory; the logs
            // subdirectory is passed on as a path.
            val baseDir = File(filesDir, "com.starmicronics.stario10")
            baseDir.mkdirs()

            val logsDir = File(baseDir, "logs")
            val logsDirPath = logsDir.path
            StarLogger.initialize(logsDirPath)

            addStringToHeader(getEnvironmentInformationString(context))
        }

        /**
         * Adds a custom string to the log header.
         *
         * @param string The string to append to the log header
         */
        internal fun addStringToHeader(string: String) {
            // Appends with no separator; the first call starts from an empty header.
            logHeader = (logHeader ?: "") + string
        }

        /**
         * Returns the singleton instance of the logger.
         * Initializes the logger instance and logging settings if it hasn't been created yet.
         *
         * @param context The Android context
         * @return The singleton StarIO10Logger instance
         */
        fun getInstance(context: Context): StarIO10Logger {
            // The instance is stored before initialize runs, so only the first caller's context
            // sets up logging; later calls ignore their context.
            return loggerInstance ?: synchronized(this) {
                loggerInstance ?: StarIO10Logger().also {
                    loggerInstance = it
                    initialize(context)
                }
            }
        }
    }
}
