/*
 * Bundles the settings and collaborators the legacy flush needs, and builds a single serializer
 * from config that every jsonCodec call reuses.
 */
package events

import com.posthog.PostHogConfig
import com.posthog.internal.PostHogSerializer

/**
 * The analytics client's settings that its legacy-queue flush reads: the queue file is
 * "<name>.tmp" in storagePath, sent batchSize events at a time, unless monitor says the network
 * is down.
 */
class EventClient(
    val config: PostHogConfig,
    val name: String,
    val storagePath: String?,
    val batchSize: Int,
    val logger: Logger,
    val monitor: NetworkMonitor? = null,
) {
    fun interface Logger {
        fun logDebug(message: String)
    }

    fun interface NetworkMonitor {
        fun isConnected(): Boolean
    }

    /**
     * by lazy initializes under synchronization by default, so concurrent first calls still share
     * one serializer.
     */
    private val codec by lazy { PostHogSerializer(config) }

    fun jsonCodec(): PostHogSerializer = codec
}
