/*
 * Wraps a deferred result; k fails it with the cause, which changes nothing if the deferred has
 * already completed.
 */
package G7

import kotlinx.coroutines.CompletableDeferred

/** A capture's pending result; k fails it with a cause. */
class l0(@JvmField val a: CompletableDeferred<Any?>) {
    fun k(cause: Throwable) {
        a.completeExceptionally(cause)
    }
}
