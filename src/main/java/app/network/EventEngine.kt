/*
 * Queues events in memory and sends them in batches. events is guarded by its own monitor and
 * timer by the instance monitor, so add and size never wait on start or stop. Sending happens
 * outside the lock, so adds go on during a slow request.
 */
package app.network

import app.replay.ReplayConfig
import java.io.IOException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * A queue of events that [send] delivers on [executor]: on each flush, and every 30 seconds once
 * started. Events whose sending fails go back to the front of the queue.
 */
class EventEngine(
    private val config: ReplayConfig,
    private val send: (List<Any?>) -> Unit,
    private val executor: ScheduledExecutorService,
) : EventBatcher {
    private val events = ArrayList<Any?>()
    private var timer: ScheduledFuture<*>? = null

    override fun size(): Int = synchronized(events) { events.size }

    override fun add(item: Any?) {
        synchronized(events) { events.add(item) }
    }

    override fun flush() {
        executor.execute {
            val batch = synchronized(events) { ArrayList(events).also { events.clear() } }
            if (batch.isEmpty()) return@execute
            try {
                send(batch)
            } catch (e: IOException) {
                config.logger.log("Sending ${batch.size} events failed: $e")
                // Putting the batch back at index 0 keeps the order: 3 failed events plus 2 added
                // in the meantime give a queue of failed 1–3, then new 1–2.
                synchronized(events) { events.addAll(0, batch) }
            }
        }
    }

    @Synchronized
    override fun start() {
        if (timer == null) timer = executor.scheduleWithFixedDelay(::flush, 30, 30, TimeUnit.SECONDS)
    }

    @Synchronized
    override fun stop() {
        timer?.cancel(false)
        timer = null
    }
}
