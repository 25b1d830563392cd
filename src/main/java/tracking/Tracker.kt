package tracking

import analytics.AnalyticsConfig

/** Tracks events for the project of [config]. */
class Tracker(@JvmField val config: AnalyticsConfig)
