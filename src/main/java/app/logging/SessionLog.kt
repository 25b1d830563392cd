package app.logging

import app.replay.ReplayLogger

object SessionLog {
    /** Logs "[prefix][throwable][suffix]" as an error. */
    @JvmStatic
    fun error(prefix: String, throwable: Throwable, suffix: Char, logger: ReplayLogger) {
        logger.error("$prefix$throwable$suffix")
    }
}
