/*
 * Two operations: set the UrlSource to play, and release the player.
 */
package playback

import media.player.UrlSource

/** A low-latency player that plays one URL source at a time. */
interface Player {
	fun release()

	fun setSource(source: UrlSource)
}
