// Stand-in for the Flutter engine's native interface (not served): records that the default font
// manager was prefetched.
package io.flutter.embedding.engine

class FlutterJNI {
    @Volatile
    var isDefaultFontManagerPrefetched = false
        private set

    /**
     * Only records the call, while Flutter's has the native engine prefetch the font manager.
     */
    fun prefetchDefaultFontManager() {
        isDefaultFontManagerPrefetched = true
    }
}
