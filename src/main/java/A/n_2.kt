/*
 * Wraps a task so that the latch is counted down after the task runs, even when the task throws;
 * the exception still propagates.
 */
package A

import java.util.concurrent.CountDownLatch

/** Runs [task], then counts [latch] down. */
class n_2(private val kind: Int, private val task: Runnable, private val latch: CountDownLatch) : Runnable {
    override fun run() {
        try {
            task.run()
        } finally {
            latch.countDown()
        }
    }
}
