// Stand-in for Flutter's TextureRegistry (the engine is not served): a surface producer gives the
// engine's texture as a Surface of the size last set.
package io.flutter.view

import android.view.Surface

interface TextureRegistry {
    interface SurfaceProducer {
        fun setCallback(callback: Callback?)

        fun setSize(width: Int, height: Int)

        fun getSurface(): Surface

        interface Callback {
            fun onSurfaceCleanup()
        }
    }
}
