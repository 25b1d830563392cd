/*
 * A CoroutineExceptionHandler in the context takes precedence and ends the call. Otherwise the
 * thread's uncaught handler is used, and Thread.getUncaughtExceptionHandler falls back to the
 * thread's group when no handler was set.
 */
package coroutines

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext

/** Hands an uncaught coroutine failure to the context's handler, else to the thread's. */
object ExceptionHandling {
    @JvmStatic
    fun handle(context: CoroutineContext, exception: Throwable) {
        val handler = context[CoroutineExceptionHandler]
        if (handler != null) {
            handler.handleException(context, exception)
            return
        }
        val thread = Thread.currentThread()
        thread.uncaughtExceptionHandler?.uncaughtException(thread, exception)
    }
}
