package app.flutter

import functions.Invokable

object BridgeErrors {
    /** Completes [onComplete] with a failure carrying [message]. */
    @JvmStatic
    fun reportError(message: String, onComplete: Invokable) {
        onComplete(IllegalStateException(message))
    }
}
