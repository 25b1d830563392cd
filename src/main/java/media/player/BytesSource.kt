/*
 * Playback source backed by a byte array: applyTo hands the player a BytesMediaDataSource, attach
 * always throws, and equality compares the wrapped data source.
 */
package media.player

import android.media.MediaPlayer
import android.os.Build
import androidx.annotation.RequiresApi
import playback.Player

@RequiresApi(Build.VERSION_CODES.M)
public class BytesSource internal constructor(bytes: ByteArray) : PlaybackSource {

	internal val dataSource: BytesMediaDataSource = BytesMediaDataSource(bytes)

	override fun applyTo(mediaPlayer: MediaPlayer) {
		mediaPlayer.setDataSource(dataSource)
	}

	@RequiresApi(Build.VERSION_CODES.M)
	override fun attach(player: Player) {
		throw IllegalStateException("Bytes sources are not supported on LOW_LATENCY mode yet.")
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is BytesSource) {
			return false
		}
		// BytesMediaDataSource declares no equals, so its inherited equals decides whether two
		// sources match.
		return dataSource == other.dataSource
	}

	override fun hashCode(): Int = dataSource.hashCode()

	override fun toString(): String = "BytesSource(dataSource=$dataSource)"
}
