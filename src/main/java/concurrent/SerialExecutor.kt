/*
 * Holds only state: a lock-free concurrent queue that any thread may add to, and an atomic running
 * flag for compareAndSet claims.
 */
package concurrent

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** Runs the queued runnables one at a time on executor. */
class SerialExecutor(val executor: Executor) {
    val queue: Queue<Runnable> = ConcurrentLinkedQueue()
    val running = AtomicBoolean(false)
}
