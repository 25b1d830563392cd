/*
 * Builds send functions for the event queues: each posts a batch to host plus a fixed path, so
 * host "h" gives "h/batch/".
 */
package app.core

import app.network.Encoder
import app.replay.ReplayConfig

/** The senders of the batch and snapshot queues: each posts through the encoder to its path on host. */
object UrlFactory {
    fun batch(config: ReplayConfig, encoder: Encoder, host: String): (List<Any?>) -> Unit =
        { encoder.send("$host/batch/", it) }

    fun snapshot(config: ReplayConfig, encoder: Encoder, host: String): (List<Any?>) -> Unit =
        { encoder.send("$host/snapshot/", it) }
}
