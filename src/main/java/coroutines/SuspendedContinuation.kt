/*
 * Wraps a CancellableContinuation. resumeOn must receive the continuation's own dispatcher,
 * because resumeUndispatched skips dispatch and runs the coroutine on the calling thread. The cast
 * means T is expected to be Unit, and cancel returns false when the continuation had already
 * finished.
 */
package coroutines

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ExperimentalCoroutinesApi

/** A suspended coroutine waiting to be resumed or cancelled. */
class SuspendedContinuation<T>(private val delegate: CancellableContinuation<T>) {
    /** Resumes with Unit right away in [dispatcher]'s place, without dispatching again. */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Suppress("UNCHECKED_CAST")
    fun resumeOn(dispatcher: CoroutineLauncher) {
        with(delegate) { dispatcher.resumeUndispatched(Unit as T) }
    }

    fun cancel(cause: Throwable?): Boolean = delegate.cancel(cause)

    fun resumeWith(result: Result<T>) = delegate.resumeWith(result)
}
