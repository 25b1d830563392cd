/*
 * Keeps field 1 of a table as parsed ProtoType entries and every other field as raw bytes. parse
 * splits the two parts, and c() sums their sizes. f writes the entries first and the raw fields
 * after, so a table read as field 2, entry, field 3 is written as entry, field 2, field 3.
 */
package app.diskspace;

import protobuf.ByteString;
import protobuf.ByteStringOutput;
import protobuf.CodedInputStream;
import protobuf.CodedOutputStream;
import protobuf.ExtensionRegistryLite;
import protobuf.MessageLite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A table of types: the entries of field 1, then its other fields as they were read. */
public final class TypeTable extends RawMessage {
    public static final ClassParser PARSER = new ClassParser(1);
    public static final TypeTable defaultInstance = new TypeTable(Collections.EMPTY_LIST, ByteString.a);

    public final List entries;

    public TypeTable(List entries, ByteString fields) {
        super(fields);
        this.entries = entries;
    }

    static TypeTable parse(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
        List entries = new ArrayList();
        ByteStringOutput bytes = new ByteStringOutput();
        CodedOutputStream output = CodedOutputStream.m(bytes, 256);
        int tag;
        while ((tag = input.n()) != 0) {
            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited message. Only
            // this form is parsed as an entry, so field 1 sent in any other wire type is kept raw.
            if (tag == 10) {
                entries.add(input.g(ProtoType.PARSER, registry));
            } else if (!input.skipField(tag, output)) {
                break;
            }
        }
        output.k();
        return new TypeTable(Collections.unmodifiableList(entries), bytes.e());
    }

    @Override
    protected RawMessage withFields(ByteString fields) {
        // Keeps this table's entries and swaps only the raw fields.
        return new TypeTable(entries, fields);
    }

    @Override
    public MessageLite a() {
        return defaultInstance;
    }

    @Override
    public int c() {
        int size = fields.size();
        for (Object entry : entries) {
            size += CodedOutputStream.e(1, (MessageLite) entry);
        }
        return size;
    }

    @Override
    public void f(CodedOutputStream output) {
        for (Object entry : entries) {
            output.s(1, (MessageLite) entry);
        }
        output.v(fields);
    }
}
