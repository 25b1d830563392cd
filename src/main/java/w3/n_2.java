package w3;

import com.google.zxing.ResultPoint;

/** A point in the image, with its coordinates in fields a (x) and b (y). */
public final class n_2 extends ResultPoint {
    public final float a;
    public final float b;

    public n_2(float x, float y) {
        super(x, y);
        this.a = x;
        this.b = y;
    }
}
