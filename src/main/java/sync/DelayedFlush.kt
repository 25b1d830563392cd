/*
 * Wraps a Flushable; flush forwards immediately to it, exceptions included.
 */
package sync

import java.io.Flushable

class DelayedFlush(private val target: Flushable) {
    fun flush() = target.flush()
}
