/*
 * Takes everything the engine needs at once: the settings, one batcher for ordinary events and one
 * for snapshots, the executor they run on, and the Encoder random. It returns Any.
 */
package app.functions

import app.features.ClientConfig
import app.network.Encoder
import app.network.EventBatcher
import app.replay.ReplayConfig
import java.util.concurrent.ScheduledExecutorService

/** Makes the session engine from the client settings, its two event queues and the replay settings. */
interface EngineFactory {
    fun create(
        config: ClientConfig,
        batchSink: EventBatcher,
        snapshotSink: EventBatcher,
        replayConfig: ReplayConfig,
        executor: ScheduledExecutorService,
        random: Encoder,
    ): Any
}
