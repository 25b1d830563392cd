/*
 * Each method returns true only if that call moved the future out of pending; once the future is
 * done, later calls return false.
 */
package futures

import java.util.concurrent.CompletableFuture

/** Completes the future it was made for: with a value, a failure or a cancellation. */
class Completer {
    @JvmField
    val future = CompletableFuture<Any?>()

    fun set(value: Any?): Boolean = future.complete(value)

    fun setException(cause: Throwable): Boolean = future.completeExceptionally(cause)

    fun setCancelled(): Boolean = future.cancel(false)
}
