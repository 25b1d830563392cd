/*
 * Checks that AudioContext builds its AudioAttributes from the usage and content type it was
 * given, and that copy() yields an equal value with the same hash code.
 */
package app.platform

import android.media.AudioAttributes
import android.media.AudioManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioContextTest {
    @Test
    fun buildsAttributesFromUsageAndContentType() {
        // Content type comes first and usage second; only those two are checked on the built
        // attributes.
        val context = AudioContext(AudioAttributes.CONTENT_TYPE_SONIFICATION, AudioAttributes.USAGE_NOTIFICATION,
            AudioManager.AUDIOFOCUS_GAIN, AudioManager.MODE_NORMAL, isSpeakerphoneOn = false, stayAwake = true)
        val attributes = context.audioAttributes
        assertEquals(AudioAttributes.USAGE_NOTIFICATION, attributes.usage)
        assertEquals(AudioAttributes.CONTENT_TYPE_SONIFICATION, attributes.contentType)
        assertEquals(context, context.copy())
        assertEquals(context.hashCode(), context.copy().hashCode())
    }
}
