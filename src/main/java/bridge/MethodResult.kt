/*
 * A fun interface, so a lambda can serve as the reply.
 */
package bridge

/** The reply to a pending platform-channel call. */
fun interface MethodResult {
    fun complete(value: Any?)
}
