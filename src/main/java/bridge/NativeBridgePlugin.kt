/*
 * Constructing a plugin registers it and makes its fixed-name channel the one FlutterBridge uses.
 */
package bridge

import app.flutter.BridgeChannel
import app.flutter.FlutterBridge
import io.flutter.plugin.common.BinaryMessenger

/** The analytics plugin's channel to the Dart side, handed to [FlutterBridge]; [instances] are the plugins attached. */
class NativeBridgePlugin(messenger: BinaryMessenger) {
    @JvmField
    val channel = BridgeChannel(messenger, "posthog_flutter")

    /**
     * Each new plugin overwrites FlutterBridge.channel, so the most recently constructed plugin's
     * channel wins.
     */
    init {
        instances.add(this)
        FlutterBridge.channel = channel
    }

    companion object {
        @JvmField
        val instances = ArrayList<NativeBridgePlugin>()
    }
}
