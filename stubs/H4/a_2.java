package H4;

/**
 * Stand-in for the camera-decoding view library's delayed refocus: a the focus manager.
 */
public final class a_2 {
    public final b_2 a;

    public a_2(b_2 a) {
        this.a = a;
    }
}
