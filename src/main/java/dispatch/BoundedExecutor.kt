/*
 * Queues every dispatched block and starts a worker on the underlying dispatcher only while fewer
 * than parallelism are counted. Workers take their following tasks through pollTask.
 * runningWorkers changes only under workerLock, through RUNNING_WORKERS.
 */
package dispatch

import app.core.TaskRunnable
import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.CoroutineContext

/** Runs tasks on [dispatcher] with at most [parallelism] workers at a time. */
class BoundedExecutor(
    @JvmField val dispatcher: CoroutineDispatcher,
    private val parallelism: Int,
) : CoroutineDispatcher() {
    private val queue = ConcurrentLinkedQueue<Runnable>()

    @JvmField
    val workerLock = Any()

    @Volatile
    @JvmField
    var runningWorkers = 0

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        queue.add(block)
        synchronized(workerLock) {
            // At the limit the block just stays queued for a counted worker to take.
            if (runningWorkers >= parallelism) return
            RUNNING_WORKERS.incrementAndGet(this)
        }
        // Another worker may already have drained the queue; pollTask then releases the slot just
        // claimed.
        val task = pollTask() ?: return
        dispatcher.dispatch(this, TaskRunnable(4, task, this))
    }

    /** The next queued task; with none left the worker is released and null returned. */
    fun pollTask(): Runnable? {
        while (true) {
            queue.poll()?.let { return it }
            // Releasing the slot and then rechecking under the lock catches a block queued after
            // the poll whose dispatch still saw this worker counted, so the block is not left
            // waiting.
            synchronized(workerLock) {
                RUNNING_WORKERS.decrementAndGet(this)
                if (queue.isEmpty()) return null
                RUNNING_WORKERS.incrementAndGet(this)
            }
        }
    }

    companion object {
        @JvmField
        val RUNNING_WORKERS: AtomicIntegerFieldUpdater<BoundedExecutor> =
            AtomicIntegerFieldUpdater.newUpdater(BoundedExecutor::class.java, "runningWorkers")
    }
}
