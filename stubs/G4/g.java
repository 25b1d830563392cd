package G4;

import com.belvomex.capture.seltevio.zxing.scanner.BarcodeView;

/**
 * Stand-in for the camera-decoding view library's view restart hop: resumes the view.
 */
public final class g {
    private g() {
    }

    public static void a(BarcodeView view) {
        view.resume();
    }
}
