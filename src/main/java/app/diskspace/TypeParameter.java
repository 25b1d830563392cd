/*
 * Wraps a TypeParameter message's raw fields. It is parsed with kind 3, withFields rebuilds it as
 * a new TypeParameter on each merge, and a() returns the shared defaultInstance.
 */
package app.diskspace;

import protobuf.ByteString;
import protobuf.MessageLite;

/** A TypeParameter message, kept as the fields it was read with. */
public final class TypeParameter extends RawMessage {
    public static final ClassParser PARSER = new ClassParser(3);
    public static final TypeParameter defaultInstance = new TypeParameter(ByteString.a);

    public TypeParameter(ByteString fields) {
        super(fields);
    }

    @Override
    protected RawMessage withFields(ByteString fields) {
        return new TypeParameter(fields);
    }

    @Override
    public MessageLite a() {
        return defaultInstance;
    }
}
