package handling

/** A failure that an ExceptionHandler receives. */
open class HandledException(message: String?, cause: Throwable? = null) : Exception(message, cause)
