package app.replay.capture

import app.network.EventBatcher
import app.network.EventEngine
import app.replay.ReplayConfig
import java.util.concurrent.ScheduledExecutorService

/** The session replay snapshot queue: the snapshot endpoint's event engine, kept on the replay settings. */
class SnapshotEngine(
    config: ReplayConfig,
    engine: EventEngine,
    host: String,
    executor: ScheduledExecutorService,
) : EventBatcher by engine
