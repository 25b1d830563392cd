/*
 * Adds a warn level for replay code on top of the Logger methods.
 */
package app.replay

import app.logging.Logger

/** Where session replay writes its warnings and, through [log], its errors. */
interface ReplayLogger : Logger {
    fun warn(message: String)
}
