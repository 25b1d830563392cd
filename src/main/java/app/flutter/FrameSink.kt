/*
 * A single-method interface that FlutterBridge.deliver hands each frame to.
 */
package app.flutter

import android.graphics.Bitmap

/** Receives the frames captured from the Flutter view. */
fun interface FrameSink {
    fun onFrame(frame: Bitmap)
}
