/*
 * Checks the two playback sources. Both bytes and URLs set a MediaPlayer's data source, and only a
 * URL source can replace a low-latency player's source. It also checks that the byte-array media
 * data source cuts reads short at its end.
 */
package media.player

import android.media.MediaPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import playback.Player

@RunWith(RobolectricTestRunner::class)
class PlaybackSourceTest {
    @Test
    fun sourcesSetTheMediaPlayersDataSource() {
        val bytes = BytesSource(byteArrayOf(1, 2, 3, 4, 5))
        val url = "http://127.0.0.1/beep.mp3"
        // Robolectric's shadow player accepts a data source only after media info has been
        // registered for it, so both sources are registered first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bytes.dataSource), ShadowMediaPlayer.MediaInfo())
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo())
        val fromBytes = MediaPlayer()
        bytes.applyTo(fromBytes)
        // The player's data source is the byte source's own dataSource object.
        assertEquals(DataSource.toDataSource(bytes.dataSource), shadowOf(fromBytes).dataSource)

        val fromUrl = MediaPlayer()
        UrlSource(url, false).applyTo(fromUrl)
        assertEquals(DataSource.toDataSource(url), shadowOf(fromUrl).dataSource)
    }

    @Test
    fun urlSourceReplacesTheLowLatencyPlayersSourceAndBytesCannot() {
        val calls = ArrayList<Any>()
        val player = object : Player {
            override fun release() { calls += "release" }
            override fun setSource(source: UrlSource) { calls += source }
        }
        val url = UrlSource("file:///sdcard/beep.wav", true)
        // attach releases the player first and then hands it this source, the order the calls list
        // records.
        url.attach(player)
        assertEquals(listOf("release", url), calls)
        // A byte source can't be attached to this kind of player and fails with
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { BytesSource(byteArrayOf(1)).attach(player) }
    }

    @Test
    fun bytesDataSourceReadsAreClampedAtTheEnd() {
        val source = BytesMediaDataSource(byteArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9))
        val buffer = ByteArray(5)
        // Reading 5 bytes at position 8 of a 10-byte source returns only the 2 that remain, 8 and
        // 9.
        assertEquals(2, source.readAt(8, buffer, 0, 5))
        assertEquals(listOf<Byte>(8, 9), buffer.take(2))
        // Reading at the end position returns -1, the end-of-data result of
        // MediaDataSource.readAt.
        assertEquals(-1, source.readAt(10, buffer, 0, 5))
        assertEquals(10L, source.size)
    }
}
