/*
 * applyTo configures a MediaPlayer directly, while attach hands the source to a Player.
 */
package media.player

import android.media.MediaPlayer
import playback.Player

/** Something a player can play: set on a MediaPlayer, or attached to a low-latency player. */
interface PlaybackSource {
	fun applyTo(mediaPlayer: MediaPlayer)

	fun attach(player: Player)
}
