package w3;

/** Thrown when no barcode pattern is found in the image. */
public final class h_2 extends Exception {
    private static final h_2 INSTANCE = new h_2();

    private h_2() {
        super(null, null, false, false);
    }

    public static h_2 a() {
        return INSTANCE;
    }
}
