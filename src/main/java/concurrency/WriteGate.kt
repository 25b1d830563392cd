/*
 * compareAndSet lets exactly one caller win tryAcquire until release clears the flag, whatever
 * result release receives.
 */
package concurrency

import java.util.concurrent.atomic.AtomicBoolean

/** Lets one GATT write be in flight: taken before the write, released by its completion callback. */
class WriteGate {
    private val busy = AtomicBoolean(false)

    fun tryAcquire(): Boolean = busy.compareAndSet(false, true)

    fun isBusy(): Boolean = busy.get()

    fun release(result: Any?) {
        busy.set(false)
    }
}
