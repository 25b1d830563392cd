/*
 * Disconnecting sets the flag and stores the cause; a later disconnect replaces the cause, even
 * with null.
 */
package z

/** A camera as its users hold it: its id [a]; a(cause) disconnects it. */
class VirtualCamera(@JvmField val a: String) {
    @JvmField
    var disconnected = false

    @JvmField
    var cause: Throwable? = null

    fun a(cause: Throwable?) {
        disconnected = true
        this.cause = cause
    }
}
