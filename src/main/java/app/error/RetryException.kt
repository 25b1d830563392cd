package app.error

/** A deadline passed; callers catch it by type to retry or to report a timeout. */
class RetryException(message: String) : Exception(message)
