/*
 * channel is static and volatile, so a value set on one thread is seen by others; null means no
 * engine is attached.
 */
package app.flutter

import android.graphics.Bitmap

/** The Flutter side of the analytics plugin: its channel, while an engine is attached, and its frames. */
class FlutterBridge {
    /** Hands a captured frame to [sink]. */
    fun deliver(frame: Bitmap, sink: FrameSink) {
        sink.onFrame(frame)
    }

    companion object {
        @JvmStatic
        @Volatile
        var channel: BridgeChannel? = null
    }
}
