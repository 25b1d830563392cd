/*
 * Runs a starter with a fresh completer and returns that completer's future, seen through Adapter.
 */
package Y1

import futures.Completer
import futures.FutureStarter
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

/** Futures completed by a starter's completer. */
object f7_2 {
    private class Adapter(future: CompletableFuture<Any?>) : o2.b_2, Future<Any?> by future

    @JvmStatic
    fun a(starter: FutureStarter): o2.b_2 {
        val completer = Completer()
        try {
            starter.startFuture(completer)
        } catch (e: Exception) {
            completer.setException(e)
        }
        return Adapter(completer.future)
    }
}
