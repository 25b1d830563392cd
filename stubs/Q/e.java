package Q;

/**
 * Stand-in for the camera-decoding view library's preview request: b the frame target (C1.i), c
 * the camera instance (H4.e).
 */
public final class e {
    public final Object b;
    public final Object c;

    public e(Object b, Object c) {
        this.b = b;
        this.c = c;
    }
}
