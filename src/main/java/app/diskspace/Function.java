/*
 * Same shape as the other raw messages: PARSER uses kind 5, withFields makes a new Function on
 * every merge, and a() hands back defaultInstance.
 */
package app.diskspace;

import protobuf.ByteString;
import protobuf.MessageLite;

/** A Function message, kept as the fields it was read with. */
public final class Function extends RawMessage {
    public static final ClassParser PARSER = new ClassParser(5);
    public static final Function defaultInstance = new Function(ByteString.a);

    public Function(ByteString fields) {
        super(fields);
    }

    @Override
    protected RawMessage withFields(ByteString fields) {
        return new Function(fields);
    }

    @Override
    public MessageLite a() {
        return defaultInstance;
    }
}
