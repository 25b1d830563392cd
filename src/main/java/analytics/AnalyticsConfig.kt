package analytics

/** Analytics settings a tracker is made for. */
class AnalyticsConfig
