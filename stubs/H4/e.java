package H4;

/**
 * Stand-in for the camera-decoding view library's camera instance: c its camera manager.
 */
public final class e {
    public final g c;

    public e(g c) {
        this.c = c;
    }
}
