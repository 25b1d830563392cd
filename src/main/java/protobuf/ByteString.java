/*
 * Immutability comes from copying: the constructor clones its input and toByteArray clones its
 * output, so no caller ever holds the internal array; equality and hash go by content.
 */
package protobuf;

import java.util.Arrays;

/** An immutable byte string. */
public final class ByteString {
    public static final ByteString a = new ByteString(new byte[0]);

    private final byte[] bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    /** This string followed by {@code other}. */
    public ByteString d(ByteString other) {
        // Appending an empty string returns this instance and skips the copy.
        if (other.size() == 0) {
            return this;
        }
        // copyOf pads with zeros up to the joined length, then arraycopy fills that tail with
        // other's bytes.
        byte[] joined = Arrays.copyOf(bytes, bytes.length + other.bytes.length);
        System.arraycopy(other.bytes, 0, joined, bytes.length, other.bytes.length);
        return new ByteString(joined);
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteString && Arrays.equals(bytes, ((ByteString) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
