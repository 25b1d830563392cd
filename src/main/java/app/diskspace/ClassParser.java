/*
 * Chooses the message type to read from kind, which each message class fixes in its own PARSER.
 * Kinds 0, 3, 4 and 5 keep the raw fields that RawMessage.read collects, and kind 1 parses a
 * TypeTable with its entries. Every other kind, including 2, falls to ClassMessage.
 */
package app.diskspace;

import protobuf.CodedInputStream;
import protobuf.ExtensionRegistryLite;
import protobuf.Parser;

import java.io.IOException;

/** Parser of the messages here, chosen by kind. */
public final class ClassParser implements Parser {
    public final int kind;

    public ClassParser(int kind) {
        this.kind = kind;
    }

    @Override
    public Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
        switch (kind) {
            case 0:
                return new ProtoType(RawMessage.read(input));
            case 1:
                return TypeTable.parse(input, registry);
            case 3:
                return new TypeParameter(RawMessage.read(input));
            case 4:
                return new Constructor(RawMessage.read(input));
            case 5:
                return new Function(RawMessage.read(input));
            default:
                return new ClassMessage(input, registry);
        }
    }
}
