/*
 * Startable is a fun interface, so a lambda can stand in; player may be null.
 */
package playback

/** A playback entry: its [player], started when [shouldStart] is set. */
class PlaybackSession(@JvmField val shouldStart: Boolean, @JvmField val player: Startable?) {
    fun interface Startable {
        fun start()
    }
}
