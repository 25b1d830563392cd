package bridge

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall

/** The analytics plugin's channel to the Dart side; [instances] are the plugins attached. */
class NativeBridgePlugin(messenger: BinaryMessenger) {
    /** Sends method calls to the Dart side on one channel. */
    class Channel(private val messenger: BinaryMessenger, private val name: String) {
        fun send(method: String, arguments: Map<String, Any>, callback: Any?) {
            messenger.send(name, MethodCall(method, arguments))
        }
    }

    @JvmField
    val channel = Channel(messenger, "posthog_flutter")

    init {
        instances.add(this)
    }

    companion object {
        @JvmField
        val instances = ArrayList<NativeBridgePlugin>()
    }
}
