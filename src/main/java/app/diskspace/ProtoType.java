/*
 * Wraps a ProtoType message's raw fields. PARSER uses kind 0, which TypeTable also uses for its
 * entries. newBuilder starts a ProtoTypeBuilder from a given prototype, and later merges add to
 * that prototype's fields.
 */
package app.diskspace;

import protobuf.ByteString;
import protobuf.MessageLite;

/** A ProtoType message, kept as the fields it was read with. */
public final class ProtoType extends RawMessage {
    public static final ClassParser PARSER = new ClassParser(0);
    public static final ProtoType defaultInstance = new ProtoType(ByteString.a);

    public ProtoType(ByteString fields) {
        super(fields);
    }

    @Override
    protected RawMessage withFields(ByteString fields) {
        return new ProtoType(fields);
    }

    @Override
    public MessageLite a() {
        return defaultInstance;
    }

    public static ProtoTypeBuilder newBuilder(ProtoType prototype) {
        return new ProtoTypeBuilder(prototype);
    }
}
