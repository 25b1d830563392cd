/*
 * Builds one endpoint's queue from the replay settings, the Encoder it sends through and the
 * executor it runs on. The return type is left open as Any?.
 */
package app.functions

import app.network.Encoder
import app.replay.ReplayConfig
import com.posthog.internal.PostHogApiEndpoint
import java.util.concurrent.ScheduledExecutorService

/** Makes the event queue of one endpoint; value is the host the queue sends to. */
interface TransportCreator {
    fun create(
        config: ReplayConfig,
        sink: Encoder,
        endpoint: PostHogApiEndpoint,
        value: Any?,
        executor: ScheduledExecutorService,
    ): Any?
}
