/*
 * Base of the messages kept as raw bytes: read collects the fields, subclasses rebuild themselves
 * with withFields, and RawBuilder merges by swapping in a new instance.
 */
package app.diskspace;

import protobuf.ByteString;
import protobuf.ByteStringOutput;
import protobuf.CodedInputStream;
import protobuf.CodedOutputStream;
import protobuf.GeneratedMessageLite;
import protobuf.MessageLiteBuilder;

import java.io.IOException;

/**
 * A message kept as the fields it was read with: written back as they were, merged by
 * appending (a later field adds to a repeated field and replaces a single one).
 */
public abstract class RawMessage extends GeneratedMessageLite {
    public final ByteString fields;

    protected RawMessage(ByteString fields) {
        this.fields = fields;
    }

    /** The same kind of message holding {@code fields}. */
    protected abstract RawMessage withFields(ByteString fields);

    /** Reads the fields up to the end of the current message. */
    static ByteString read(CodedInputStream input) throws IOException {
        ByteStringOutput bytes = new ByteStringOutput();
        CodedOutputStream output = CodedOutputStream.m(bytes, 256);
        int tag;
        // skipField copies each field into output until a tag of 0 is read. A false return from
        // skipField also ends the loop, keeping what was copied so far.
        do {
            tag = input.n();
        } while (tag != 0 && input.skipField(tag, output));
        output.k();
        return bytes.e();
    }

    @Override
    public boolean b() {
        return true;
    }

    /**
     * Reports the size of fields alone, matching f, which hands only fields to the output.
     */
    @Override
    public int c() {
        return fields.size();
    }

    /**
     * Starts a builder from this message type, with ByteString.a as its fields.
     */
    @Override
    public MessageLiteBuilder d() {
        return new RawBuilder(withFields(ByteString.a));
    }

    @Override
    public MessageLiteBuilder e() {
        return new RawBuilder(this);
    }

    @Override
    public void f(CodedOutputStream output) {
        output.v(fields);
    }
}
