/*
 * Passes a bounded executor as the coroutine context when asking a dispatcher whether dispatch is
 * needed, or when dispatching a block.
 */
package dispatch

import kotlinx.coroutines.CoroutineDispatcher

/** Asks a dispatcher on behalf of a bounded executor. */
object DispatchSupport {
    @JvmStatic
    fun needsDispatch(dispatcher: CoroutineDispatcher, executor: BoundedExecutor): Boolean =
        dispatcher.isDispatchNeeded(executor)

    @JvmStatic
    fun dispatch(dispatcher: CoroutineDispatcher, executor: BoundedExecutor, block: Runnable) =
        dispatcher.dispatch(executor, block)
}
