/*
 * Reads one array in sequence, with pos as the cursor and limit as the end of the current message.
 * g narrows limit to a nested message and restores it afterwards; skipField copies unknown fields
 * to a CodedOutputStream, recursing into groups.
 */
package protobuf;

import java.io.IOException;

/** Reads protocol buffer wire data (tags, varints, fixed and length-delimited fields) from bytes. */
public final class CodedInputStream {
    private final byte[] buffer;
    private int pos;
    private int limit;

    public CodedInputStream(byte[] data) {
        this.buffer = data;
        this.limit = data.length;
    }

    /** The next tag, or 0 at the end of the input or of the current message. */
    public int n() throws IOException {
        if (pos == limit) {
            return 0;
        }
        int tag = readRawVarint32();
        // tag >>> 3 is the field number, and field 0 is never valid, so a tag such as 0x07 is
        // rejected.
        if ((tag >>> 3) == 0) {
            throw new InvalidProtocolBufferException("Protocol message contained an invalid tag (zero).");
        }
        return tag;
    }

    /** Reads a length-delimited message with {@code parser}. */
    public Object g(Parser parser, ExtensionRegistryLite registry) throws IOException {
        int length = readRawVarint32();
        // The length must fit in what is left of the current message; a varint past 2^31 wraps
        // negative in readRawVarint32 and is caught by length < 0.
        if (length < 0 || length > limit - pos) {
            throw truncated();
        }
        int oldLimit = limit;
        limit = pos + length;
        Object message = parser.parsePartialFrom(this, registry);
        // The parser must consume exactly length bytes, and stopping early leaves pos short of
        // limit and fails; limit is restored only on success.
        if (pos != limit) {
            throw new InvalidProtocolBufferException("Protocol message end-group tag did not match expected tag.");
        }
        limit = oldLimit;
        return message;
    }

    /**
     * Copies the field that starts with {@code tag}, tag included, to {@code out}. Returns false
     * for an end-group tag, which ends the enclosing group.
     */
    public boolean skipField(int tag, CodedOutputStream out) throws IOException {
        // The low three bits select the wire type: 0 varint, 1 fixed 8 bytes, 2 length-delimited,
        // 3 group start, 4 group end, 5 fixed 4 bytes.
        switch (tag & 7) {
            case 0:
                out.writeRawVarint32(tag);
                out.writeRawVarint64(readRawVarint64());
                return true;
            case 1:
                out.writeRawVarint32(tag);
                out.writeRawBytes(readRawBytes(8));
                return true;
            case 2: {
                int length = readRawVarint32();
                out.writeRawVarint32(tag);
                out.writeRawVarint32(length);
                out.writeRawBytes(readRawBytes(length));
                return true;
            }
            case 3: {
                out.writeRawVarint32(tag);
                int inner;
                // Copies inner fields until the input ends (n returns 0) or an inner end-group tag
                // makes the recursive call return false.
                do {
                    inner = n();
                } while (inner != 0 && skipField(inner, out));
                // The matching end tag keeps the field number and swaps the wire type to 4: tag
                // 0x0B (field 1, group start) expects 0x0C.
                int endTag = (tag & ~7) | 4;
                if (inner != endTag) {
                    throw new InvalidProtocolBufferException("Protocol message end-group tag did not match expected tag.");
                }
                out.writeRawVarint32(endTag);
                return true;
            }
            case 4:
                return false;
            case 5:
                out.writeRawVarint32(tag);
                out.writeRawBytes(readRawBytes(4));
                return true;
            default:
                throw new InvalidProtocolBufferException("Protocol message tag had invalid wire type.");
        }
    }

    int readRawVarint32() throws IOException {
        return (int) readRawVarint64();
    }

    long readRawVarint64() throws IOException {
        long result = 0;
        // At most ten bytes are read (shifts 0 to 63); a tenth byte that still has its
        // continuation bit set is malformed.
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos == limit) {
                throw truncated();
            }
            byte b = buffer[pos++];
            // Each byte adds seven payload bits: the bytes 0xAC 0x02 give 0x2C | (0x02 << 7) =
            // 300.
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new InvalidProtocolBufferException("CodedInputStream encountered a malformed varint.");
    }

    byte[] readRawBytes(int size) throws IOException {
        // The bound is limit rather than the array end, so a field cannot read past its own
        // message.
        if (size < 0 || size > limit - pos) {
            throw truncated();
        }
        byte[] bytes = new byte[size];
        System.arraycopy(buffer, pos, bytes, 0, size);
        pos += size;
        return bytes;
    }

    private static InvalidProtocolBufferException truncated() {
        return new InvalidProtocolBufferException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
    }
}
