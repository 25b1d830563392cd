/*
 * Builds the network engine for one endpoint. For BATCH or SNAPSHOT, UrlFactory derives a value
 * from the config, encoder and string argument, and any other endpoint throws
 * IllegalStateErrorArgs(0). An EventEngine is then built from that value and the executor. BATCH
 * returns this EventEngine as it is, while SNAPSHOT wraps it in a SnapshotEngine.
 */
package app.features

import app.core.UrlFactory
import app.network.Encoder
import com.posthog.internal.PostHogApiEndpoint as Endpoint
import app.network.EventEngine
import app.replay.ReplayConfig
import app.errors.IllegalStateErrorArgs
import app.replay.capture.SnapshotEngine
import app.functions.TransportCreator
import java.util.concurrent.ScheduledExecutorService

class TransportFactory : TransportCreator {
    val kind: Int = 1

    override fun create(
        config: ReplayConfig,
        sink: Encoder,
        endpoint: Endpoint,
        value: Any?,
        executor: ScheduledExecutorService,
    ): Any? {
        // value must be a String; any other type throws ClassCastException.
        val text = value as String
        return when (kind) {
            0 -> {
                val errorMessage = when (endpoint) {
                    Endpoint.BATCH -> UrlFactory.batch(config, sink, text)
                    Endpoint.SNAPSHOT -> UrlFactory.snapshot(config, sink, text)
                    else -> throw IllegalStateErrorArgs(0)
                }
                EventEngine(config, errorMessage, executor)
            }
            else -> {
                val errorMessage = when (endpoint) {
                    Endpoint.BATCH -> UrlFactory.batch(config, sink, text)
                    Endpoint.SNAPSHOT -> UrlFactory.snapshot(config, sink, text)
                    else -> throw IllegalStateErrorArgs(0)
                }
                val exception = EventEngine(config, errorMessage, executor)
                when (endpoint) {
                    // The snapshot engine is also stored on config.snapshotEngine, so the config
                    // keeps the latest one built.
                    Endpoint.SNAPSHOT -> SnapshotEngine(config, exception, text, executor).also { config.snapshotEngine = it }
                    else -> exception
                }
            }
        }
    }
}
