package app.error

/** The device answered with bytes that are not a valid reply. */
class ProtocolException(message: String) : Exception(message)
