/*
 * Suspend function object that calls the failure event's handler with its cause in the caller's
 * coroutine, so any exception from the handler propagates to that caller.
 */
package app.camera.request

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Dispatches a failure event to its handler in a segment's scope. */
class RequestDispatchEvent(
    private val event: FailureEvent,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        event.handler(event.cause)
    }
}
