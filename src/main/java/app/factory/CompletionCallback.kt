/*
 * Dispatches on kind to one completion action. source must be the type that kind expects, or the
 * cast fails.
 */
package app.factory

import androidx.camera.camera2.pipe.compat.RequestCloseById
import futures.Completer
import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.CancellationException

/**
 * One of several completion handlers, chosen by [kind]: 13 completes a future's completer from a
 * job's end; 16 and 17 complete a pruned camera request's deferred when the request that replaced it
 * ends; any other kind hands the value on to a function.
 */
class CompletionCallback(
    @JvmField val source: Any?,
    @JvmField val kind: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            13 -> {
                val completer = source as Completer
                // A null value means normal completion, and a CancellationException cancels the
                // completer. Any other value must be a Throwable and fails it.
                when (value) {
                    null -> completer.set(Unit)
                    is CancellationException -> completer.setCancelled()
                    else -> completer.setException(value as Throwable)
                }
            }
            16 -> (source as CompletableDeferred<Unit>).complete(Unit)
            // Kind 17 completes through the request's b field and, as with kind 16, ignores the
            // value.
            17 -> (source as RequestCloseById).b.complete(Unit)
            else -> (source as (Any?) -> Any?).invoke(value)
        }
    }
}
