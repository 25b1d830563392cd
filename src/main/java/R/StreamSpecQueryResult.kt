/*
 * Holds queried stream specs together with the highest supported frame rate.
 */
package R

data class StreamSpecQueryResult(val streamSpecs: Map<*, *>, val maxSupportedFrameRate: Int)
