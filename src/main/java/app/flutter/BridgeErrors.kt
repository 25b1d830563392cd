/*
 * The failure is passed as the argument, not thrown, so onComplete decides what to do with it.
 */
package app.flutter

object BridgeErrors {
    /** Completes [onComplete] with a failure carrying [message]. */
    @JvmStatic
    fun reportError(message: String, onComplete: (Any?) -> Any?) {
        onComplete(IllegalStateException(message))
    }
}
