package P;

import com.google.zxing.common.detector.MathUtils;

/** Point arithmetic for the rectangle locator: distance a and rounding c. */
public final class f_2 {
    private f_2() {
    }

    public static float a(float aX, float aY, float bX, float bY) {
        return MathUtils.distance(aX, aY, bX, bY);
    }

    public static int c(float d) {
        return MathUtils.round(d);
    }
}
