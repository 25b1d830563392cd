package analytics

/** Analytics settings: the project key and the host events go to. */
class AnalyticsConfig(@JvmField val apiKey: String, @JvmField val host: String)
