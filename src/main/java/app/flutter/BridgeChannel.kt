/*
 * Wraps a messenger and a channel name. send addresses every call to name, and the optional
 * callback is told success with null rather than the Dart side's answer.
 */
package app.flutter

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** The plugin's channel to the Dart side. */
class BridgeChannel(private val messenger: BinaryMessenger, val name: String) {
    /**
     * Sends [method] with [arguments] to the Dart side; the messenger takes no reply, so
     * [callback], if any, succeeds once the call is handed over.
     */
    fun send(method: String, arguments: Map<String, Any?>, callback: MethodChannel.Result?) {
        messenger.send(name, MethodCall(method, arguments))
        callback?.success(null)
    }
}
