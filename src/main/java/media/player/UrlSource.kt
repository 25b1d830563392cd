/*
 * Playback source that hands its URL to MediaPlayer, and on attach releases the player before
 * setting itself as its source.
 */
package media.player

import android.media.MediaPlayer
import playback.Player

public data class UrlSource internal constructor(public val url: String, public val isLocal: Boolean) : PlaybackSource {

	override fun applyTo(mediaPlayer: MediaPlayer) {
		mediaPlayer.setDataSource(url)
	}

	override fun attach(player: Player) {
		player.release()
		player.setSource(this)
	}
}
