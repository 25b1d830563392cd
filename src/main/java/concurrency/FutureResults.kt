package concurrency

import java.util.concurrent.Future

/** Future results. */
object FutureResults {
    /** Waits for [future]'s value through interrupts, then restores the interrupt flag. */
    @JvmStatic
    fun getUninterruptibly(future: Future<*>): Any? {
        var interrupted = false
        try {
            while (true) {
                try {
                    return future.get()
                } catch (e: InterruptedException) {
                    interrupted = true
                }
            }
        } finally {
            if (interrupted) Thread.currentThread().interrupt()
        }
    }
}
