// Stand-in for the Flutter engine's messenger (the engine is not served): carries messages between the
// Dart side and the platform handler set for each channel name.
package io.flutter.plugin.common

interface BinaryMessenger {
    /**
     * Takes objects and a reply function, unlike Flutter's ByteBuffer and BinaryReply.
     */
    fun interface MessageHandler {
        fun onMessage(message: Any?, reply: (Any?) -> Unit)
    }

    /** Sets the platform handler for messages that the Dart side sends on [channel]; null removes it. */
    fun setMessageHandler(channel: String, handler: MessageHandler?)

    /** Sends [message] from the platform to the Dart side on [channel]. */
    fun send(channel: String, message: Any?)
}
