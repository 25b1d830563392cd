/*
 * The secondary constructors take the code from an ErrorCode or default it to 1. toString prints
 * the runtime class name, for example "BleException(code: 1, message: ...)".
 */
package app.error

/**
 * A port or printer failure with its code: 0 invalid argument, 1 communication, 2 in use by
 * another host, 3 interface unavailable, 4 not found, 5 illegal state or not supported,
 * 6 printer error.
 */
open class BleException(message: String, val code: Int) : Exception(message) {
    constructor(message: String, kind: ErrorCode) : this(message, kind.code)
    constructor(message: String) : this(message, 1)

    override fun toString(): String = "${javaClass.simpleName}(code: $code, message: $message)"
}
