// Stand-in for a Flutter platform-plugin class (obfuscated io.flutter.plugin.platform.p_2; the Flutter
// engine is not served): f switches the flag it holds.
package io.flutter.plugin.platform

class p_2(enabled: Boolean) {
    @Volatile
    var enabled = enabled
        private set

    fun f(enabled: Boolean) {
        this.enabled = enabled
    }
}
