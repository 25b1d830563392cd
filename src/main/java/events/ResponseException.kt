package events

/** The endpoint answered with the HTTP status code. */
class ResponseException(val code: Int, message: String?) : RuntimeException(message)
