// Stand-in for Flutter's EventChannel (the engine is not served). The Dart side listens and cancels with
// the method calls "listen" and "cancel"; each event reaches it as {"event": e}, an error as
// {"code", "message", "details"} and the end of the stream as null.
package io.flutter.plugin.common

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    interface EventSink {
        fun success(event: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun endOfStream()
    }

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink?)
        fun onCancel()
    }

    fun setStreamHandler(handler: StreamHandler?) {
        messenger.setMessageHandler(name, handler?.let {
            BinaryMessenger.MessageHandler { message, reply ->
                val call = message as MethodCall
                // Unlike Flutter, a second listen leaves the first stream running, cancel succeeds
                // with no listener, and sinks keep sending after cancel or endOfStream.
                when (call.method) {
                    "listen" -> it.onListen(call.arguments, object : EventSink {
                        override fun success(event: Any?) = messenger.send(name, mapOf("event" to event))
                        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                            messenger.send(name, mapOf("code" to errorCode, "message" to errorMessage, "details" to errorDetails))
                        override fun endOfStream() = messenger.send(name, null)
                    })
                    "cancel" -> it.onCancel()
                    else -> return@MessageHandler reply(null)
                }
                reply(mapOf("value" to null))
            }
        })
    }
}
