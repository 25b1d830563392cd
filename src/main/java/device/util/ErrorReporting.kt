/*
 * Sends a failure back over the Firestore plugin's channel as a FlutterError with the code
 * firebase_firestore.
 */
package device.util

import io.flutter.plugins.firebase.auth.PigeonResult
import io.flutter.plugins.firebase.firestore.FlutterError
import java.util.concurrent.ExecutionException

object ErrorReporting {
    /** Answers result with the failure, unwrapping the cause of a failed wait. */
    fun reportError(result: PigeonResult, e: Exception) {
        val cause = if (e is ExecutionException) e.cause ?: e else e
        // With no message, the exception's toString text is sent instead.
        result.a(FlutterError("firebase_firestore", cause.message ?: cause.toString(), null))
    }
}
