/*
 * Pairs a client with a sink for flushing the legacy queue.
 */
package events

/** Sends the events of client's legacy queue file through sink. */
class EventFlushTask(val client: EventClient, val sink: EventSink) {
    /** An entry that cannot be read as an event is logged and taken out of the file. */
    fun onFailure(iterator: EventFileIterator, error: Throwable?) {
        client.logger.logDebug("Dropping unreadable legacy event: $error.")
        // The removal rewrites the file at once, so the bad entry is gone for good.
        iterator.remove()
    }
}
