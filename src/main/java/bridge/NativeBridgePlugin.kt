package bridge

import app.flutter.BridgeChannel
import io.flutter.plugin.common.BinaryMessenger

/** The analytics plugin's channel to the Dart side; [instances] are the plugins attached. */
class NativeBridgePlugin(messenger: BinaryMessenger) {
    @JvmField
    val channel = BridgeChannel(messenger, "posthog_flutter")

    init {
        instances.add(this)
    }

    companion object {
        @JvmField
        val instances = ArrayList<NativeBridgePlugin>()
    }
}
