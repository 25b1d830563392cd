/*
 * A CoroutineDispatcher whose dispatch posts every block to handler, so coroutines using it resume
 * on the handler's thread in posting order. The companion launch hands its arguments to the
 * standard scope.launch, which merges the given context with the scope's own context before
 * starting the block.
 */
package coroutines

import android.os.Handler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** A dispatcher that runs coroutines on a handler's thread; launches coroutines in a scope. */
open class CoroutineLauncher(private val handler: Handler) : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    companion object {
        /** Launches [block] in [scope]; a null context or start takes the default. */
        @JvmStatic
        fun launch(
            scope: CoroutineScope,
            context: CoroutineContext?,
            start: CoroutineStart?,
            block: suspend CoroutineScope.() -> Unit,
            defaults: Int,
        ): Job = scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)
    }
}
