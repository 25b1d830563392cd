/*
 * Future that is already done when built: it can never be cancelled, and both get forms return the
 * stored value at once, without blocking, timing out or throwing.
 */
package Q

import java.util.concurrent.TimeUnit

/** A future that already has its value; [c] is the one whose value is null. */
class h_2(private val value: Any?) : o2.b_2 {
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = false

    override fun isCancelled(): Boolean = false

    override fun isDone(): Boolean = true

    override fun get(): Any? = value

    override fun get(timeout: Long, unit: TimeUnit): Any? = value

    companion object {
        @JvmField
        val c = h_2(null)
    }
}
