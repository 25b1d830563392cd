/*
 * Checks that getInstance(context) sets up logging so that a StarLogger.log line ends up last in
 * StarIO10.log under the app's files directory.
 */
package com.starmicronics.stario10

import com.starmicronics.starlogger.StarLogger
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StarIO10LoggerTest {
    @Test
    fun initialisesAndWritesTheNativeLog() {
        val context = RuntimeEnvironment.getApplication()
        StarIO10Logger.getInstance(context)
        StarLogger.log("open: 127.0.0.1")
        val log = File(context.filesDir, "com.starmicronics.stario10/logs/StarIO10.log")
        // Trim drops the trailing newline before the suffix check.
        assertTrue(log.readText().trim().endsWith("open: 127.0.0.1"))
    }
}
