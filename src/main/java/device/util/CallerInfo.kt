package device.util

import log.Logger
import logging.CallerLogger

fun captureCaller(caller: Any): CallerLogger {
	val ownerName = Logger::class.qualifiedName ?: "com.starmicronics.stario10.internal.log.Logger"
	// The caller is the first frame that follows the logger's own frames.
	var loggerFrameSeen = false
	val frame = Thread.currentThread().stackTrace
		.firstOrNull {
			// A prefix match also counts the logger's nested classes as logger frames.
			if (it.className.startsWith(ownerName)) {
				loggerFrameSeen = true
				false
			} else {
				loggerFrameSeen
			}
		}
	// With no logger frame on the stack, the file and method fall back to Unknown.
	return CallerLogger(
		caller = caller,
		callerFile = frame?.className ?: "Unknown",
		callerMethod = frame?.methodName ?: "Unknown",
	)
}

/** The receiver form: x.captureCaller() and, inside a class, captureCaller(). */
@JvmName("captureCallerOf")
fun Any.captureCaller(): CallerLogger = captureCaller(this)
