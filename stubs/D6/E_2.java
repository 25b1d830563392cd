// Stand-in for Flutter's BasicMessageChannel: z(handler) sets the handler for messages on this channel's name.
package D6;

import io.flutter.plugin.common.BinaryMessenger;

public final class E_2 {
    private final BinaryMessenger messenger;
    private final String name;
    private final Object codec;

    public E_2(BinaryMessenger messenger, String name, Object codec, Object taskQueue, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void z(BinaryMessenger.MessageHandler handler) {
        // Codec and task queue are unused here, unlike in Flutter's channel.
        messenger.setMessageHandler(name, handler);
    }
}
