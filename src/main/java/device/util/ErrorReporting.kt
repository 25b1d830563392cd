package device.util

import io.flutter.plugins.firebase.auth.r_2
import io.flutter.plugins.firebase.firestore.q_2
import java.util.concurrent.ExecutionException

object ErrorReporting {
    /** Answers result with the failure, unwrapping the cause of a failed wait. */
    fun reportError(result: r_2, e: Exception) {
        val cause = if (e is ExecutionException) e.cause ?: e else e
        result.a(q_2("firebase_firestore", cause.message ?: cause.toString(), null))
    }
}
