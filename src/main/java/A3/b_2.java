package A3;

import com.google.zxing.common.BitMatrix;

/** A bit matrix as the white-rectangle locator reads it: width a, height b, b(x, y) for a set pixel. */
public final class b_2 {
    public final int a;
    public final int b;
    private final BitMatrix bits;

    public b_2(BitMatrix bits) {
        this.bits = bits;
        this.a = bits.getWidth();
        this.b = bits.getHeight();
    }

    public boolean b(int x, int y) {
        return bits.get(x, y);
    }
}
