/*
 * lastNanos starts at 0; being an AtomicLong, it can be updated atomically across threads.
 */
package time

import java.util.concurrent.atomic.AtomicLong

/** The last timestamp handed out, so every new one is larger. */
object UniqueTimestamps {
    val lastNanos = AtomicLong(0L)
}
