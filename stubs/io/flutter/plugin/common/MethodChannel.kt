// Stand-in for Flutter's MethodChannel (the engine is not served). A reply to the Dart side is
// {"value": v} for success, {"code", "message", "details"} for an error and null for not implemented.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    /**
     * error takes the details first, then the code and message, unlike Flutter's error(code,
     * message, details).
     */
    interface Result {
        fun success(result: Any?)

        /** [errorCode] is the code that the Dart side sees. */
        fun error(errorDetails: Any?, errorCode: String, errorMessage: String?)

        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler?.let {
            BinaryMessenger.MessageHandler { message, reply ->
                val call = message as MethodCall
                try {
                    it.onMethodCall(call, object : Result {
                        override fun success(result: Any?) = reply(mapOf("value" to result))
                        override fun error(errorDetails: Any?, errorCode: String, errorMessage: String?) =
                            reply(mapOf("code" to errorCode, "message" to errorMessage, "details" to errorDetails))
                        override fun notImplemented() = reply(null)
                    })
                } catch (e: RuntimeException) {
                    // Details stay null here, while Flutter also sends the exception's stack
                    // trace.
                    reply(mapOf("code" to "error", "message" to e.message, "details" to null))
                }
            }
        })
    }
}
