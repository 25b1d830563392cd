package util;

import app.logging.Logger;

/** Logs a failure as one line: the message, the error and an end character. */
public final class LogHelper {
    private LogHelper() {
    }

    public static void logError(String message, Throwable error, char end, Logger logger) {
        logger.log(message + error + end);
    }
}
