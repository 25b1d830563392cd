package app.network

import app.features.ClientConfig
import app.replay.ReplayConfig
import java.util.concurrent.ScheduledExecutorService

/** A session engine: the client settings, its batch and snapshot queues, the replay settings. */
class ReplayEngine(
    val config: ClientConfig,
    val batchQueue: EventBatcher,
    val snapshotQueue: EventBatcher,
    val replayConfig: ReplayConfig,
    val executor: ScheduledExecutorService,
    val encoder: Encoder,
)
