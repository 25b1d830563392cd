/*
 * Concatenates everything into one line, with the throwable in its toString form.
 */
package app.logging

object SessionLog {
    /** Logs "[prefix][throwable][suffix]" as an error. */
    @JvmStatic
    fun error(prefix: String, throwable: Throwable, suffix: Char, logger: Logger) {
        logger.log("$prefix$throwable$suffix")
    }
}
