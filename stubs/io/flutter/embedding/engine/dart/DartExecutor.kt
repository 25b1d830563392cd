// Stand-in for the Flutter engine's Dart executor (the engine is not served). The Dart side is played by
// whoever calls dispatch (the tests, the start console) and listens through dartReceiver.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import java.util.concurrent.ConcurrentHashMap

class DartExecutor : BinaryMessenger {
    private val handlers = ConcurrentHashMap<String, BinaryMessenger.MessageHandler>()

    /** Receives what the platform sends to the Dart side: the channel name and the message. */
    @Volatile
    var dartReceiver: ((String, Any?) -> Unit)? = null

    val binaryMessenger: BinaryMessenger
        get() = this

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.MessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /**
     * Messages pass as plain objects without a codec, unlike Flutter, whose messenger carries
     * encoded ByteBuffers.
     */
    override fun send(channel: String, message: Any?) {
        dartReceiver?.invoke(channel, message)
    }

    /** Delivers a message from the Dart side to the handler set for [channel]; with none, the reply is null. */
    fun dispatch(channel: String, message: Any?, reply: (Any?) -> Unit) {
        handlers[channel]?.onMessage(message, reply) ?: reply(null)
    }
}
