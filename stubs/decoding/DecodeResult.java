package decoding;

/**
 * Stand-in for the camera decoder SDK's decode result: a the decoder's symbology id, b the data
 * (byte[]), c the symbology name.
 */
public final class DecodeResult {
    public final long a;
    public final Object b;
    public final Object c;

    public DecodeResult(long a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
