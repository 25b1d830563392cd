/*
 * Serves an in-memory byte array to MediaPlayer through MediaDataSource, with synchronized size
 * queries and random-access reads.
 */
package media.player

import android.media.MediaDataSource
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.M)
internal class BytesMediaDataSource(val data: ByteArray) : MediaDataSource() {

	@Synchronized
	override fun close() = Unit

	@Synchronized
	override fun getSize(): Long = data.size.toLong()

	@Suppress("NAME_SHADOWING")
	@Synchronized
	override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
		var position = position
		// Returns -1 at or past the end, signalling end of stream.
		if (position >= data.size) {
			return -1
		}

		var size = size.toLong()

		// Clamp the read to the bytes left after position.
		if (position + size > data.size) {
			// Example: with 10 bytes, position 8 and size 5, size is clamped to 2.
			size -= (position + size) - data.size
		}

		System.arraycopy(data, position.toInt(), buffer, offset, size.toInt())
		return size.toInt()
	}
}
