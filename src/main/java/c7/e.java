package c7;

import java.util.Arrays;

/** An immutable byte string. */
public final class e {
    public static final e a = new e(new byte[0]);

    private final byte[] bytes;

    public e(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    /** This string followed by {@code other}. */
    public e d(e other) {
        if (other.size() == 0) {
            return this;
        }
        byte[] joined = Arrays.copyOf(bytes, bytes.length + other.bytes.length);
        System.arraycopy(other.bytes, 0, joined, bytes.length, other.bytes.length);
        return new e(joined);
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof e && Arrays.equals(bytes, ((e) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
