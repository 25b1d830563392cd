/*
 * Calling the instance as a function flushes the wrapped Flushable immediately.
 */
package sync

import java.io.Flushable

class FlushTrigger(private val target: Flushable) {
    operator fun invoke() = target.flush()
}
