/*
 * A single-method interface, so a lambda can receive the recording id.
 */
package app.replay.capture

/** Receives the id of a recording once it has started. */
fun interface RecordingListener {
    fun deliver(id: String)
}
