/*
 * Wraps the target in a BufferedOutputStream, so nothing reaches it until k() flushes. s writes a
 * message as tag, length, then body, taking the length from message.c(), which e also uses to size
 * the whole field.
 */
package protobuf;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/** Writes protocol buffer wire data to a stream; k() flushes what is buffered. */
public final class CodedOutputStream {
    private final OutputStream out;

    private CodedOutputStream(OutputStream out) {
        this.out = out;
    }

    public static CodedOutputStream m(OutputStream out, int bufferSize) {
        // Buffer sizes below 1 are raised to 1, since BufferedOutputStream rejects them.
        return new CodedOutputStream(new BufferedOutputStream(out, Math.max(bufferSize, 1)));
    }

    /** Encoded size of {@code message} as field {@code field}: tag, length and body. */
    public static int e(int field, MessageLite message) {
        int size = message.c();
        return varint64Size(field << 3) + varint64Size(size) + size;
    }

    /** Writes {@code message} as length-delimited field {@code field}. */
    public void s(int field, MessageLite message) {
        // The low bits carry wire type 2: field 3 gives tag 0x1A.
        writeRawVarint32((field << 3) | 2);
        writeRawVarint32(message.c());
        message.f(this);
    }

    public void v(ByteString bytes) {
        writeRawBytes(bytes.toByteArray());
    }

    public void k() throws IOException {
        out.flush();
    }

    public void writeRawVarint32(int value) {
        // Masking to unsigned means a negative int encodes as five bytes rather than ten.
        writeRawVarint64(value & 0xFFFFFFFFL);
    }

    public void writeRawVarint64(long value) {
        while ((value & ~0x7FL) != 0) {
            write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        write((int) value);
    }

    public void writeRawBytes(byte[] bytes) {
        try {
            out.write(bytes);
        } catch (IOException e) {
            // IOException is rethrown unchecked so writes need no throws clause; only k() declares
            // it.
            throw new UncheckedIOException(e);
        }
    }

    private void write(int b) {
        try {
            out.write(b);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int varint64Size(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }
}
