package G4;

import com.google.zxing.Result;

/**
 * Stand-in for the camera-decoding view library's BarcodeResult: the zxing result of one frame.
 */
public class a_2 {
    public final Result a;

    public a_2(Result result) {
        this.a = result;
    }
}
