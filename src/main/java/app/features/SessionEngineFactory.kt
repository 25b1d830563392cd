/*
 * Implements EngineFactory by passing every create argument unchanged, in the same order, to a new
 * ReplayEngine. It keeps no state, so each call yields a fresh instance.
 */
package app.features

import app.network.Encoder
import app.network.ReplayEngine
import app.network.EventBatcher
import app.replay.ReplayConfig
import app.functions.EngineFactory
import java.util.concurrent.ScheduledExecutorService

class SessionEngineFactory : EngineFactory {
    override fun create(
        config: ClientConfig,
        batchSink: EventBatcher,
        snapshotSink: EventBatcher,
        replayConfig: ReplayConfig,
        executor: ScheduledExecutorService,
        random: Encoder,
    ): Any = ReplayEngine(config, batchSink, snapshotSink, replayConfig, executor, random)
}
