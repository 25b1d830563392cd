/*
 * Wraps a Constructor message's raw fields. It is parsed through PARSER with kind 4, withFields
 * rebuilds it so merges keep the type, and a() returns the single shared instance.
 */
package app.diskspace;

import protobuf.ByteString;
import protobuf.MessageLite;

/** A Constructor message, kept as the fields it was read with. */
public final class Constructor extends RawMessage {
    public static final ClassParser PARSER = new ClassParser(4);
    public static final Constructor defaultInstance = new Constructor(ByteString.a);

    public Constructor(ByteString fields) {
        super(fields);
    }

    @Override
    protected RawMessage withFields(ByteString fields) {
        return new Constructor(fields);
    }

    @Override
    public MessageLite a() {
        return defaultInstance;
    }
}
