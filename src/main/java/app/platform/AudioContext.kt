/*
 * Holds an immutable set of Android audio settings and turns its usage and content type into
 * platform AudioAttributes. Equality comes from the data class over all six fields, and the custom
 * hashCode hashes the same six fields, so equal instances hash alike.
 */
package app.platform

import android.media.AudioAttributes
import java.util.Objects

data class AudioContext(
    val contentType: Int,
    val usageType: Int,
    val audioFocus: Int,
    val audioMode: Int,
    val isSpeakerphoneOn: Boolean,
    val stayAwake: Boolean,
) {
    /**
     * A new AudioAttributes is built on every read, and only usage and content type feed it;
     * focus, mode, speakerphone and stayAwake play no part.
     */
    val audioAttributes: AudioAttributes
        get() = AudioAttributes.Builder().setUsage(this.usageType).setContentType(this.contentType).build()

    override fun hashCode(): Int {
        return Objects.hash(isSpeakerphoneOn, stayAwake, contentType, usageType, audioFocus, audioMode)
    }

    override fun toString(): String {
        val sb = StringBuilder("AudioContextAndroid(isSpeakerphoneOn=")
        sb.append(this.isSpeakerphoneOn)
        sb.append(", stayAwake=")
        sb.append(this.stayAwake)
        sb.append(", contentType=")
        sb.append(this.contentType)
        sb.append(", usageType=")
        sb.append(this.usageType)
        sb.append(", audioFocus=")
        sb.append(this.audioFocus)
        sb.append(", audioMode=")
        sb.append(this.audioMode)
        sb.append(')')
        return sb.toString()
    }
}
