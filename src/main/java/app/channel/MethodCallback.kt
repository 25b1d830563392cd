/*
 * Adapts a channel reply to one completion callback that takes null as success: a successful
 * result is discarded, and error or notImplemented pass an exception instead.
 */
package app.channel

import io.flutter.plugin.common.MethodChannel

/**
 * Completes [onComplete] from a channel reply: with null on success, with the failure otherwise.
 * [kind] is the callback group's kind the callers pass.
 */
class MethodCallback(
    private val onComplete: (Any?) -> Any?,
    val kind: Int,
) : MethodChannel.Result {
    override fun success(result: Any?) {
        onComplete(null)
    }

    override fun error(errorDetails: Any?, errorCode: String, errorMessage: String?) {
        // The error details are dropped, and only the code and message reach the exception text.
        onComplete(IllegalStateException("$errorCode: $errorMessage"))
    }

    override fun notImplemented() {
        onComplete(UnsupportedOperationException("not implemented"))
    }
}
