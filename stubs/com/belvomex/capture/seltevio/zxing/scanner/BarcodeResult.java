package com.belvomex.capture.seltevio.zxing.scanner;

import com.google.zxing.Result;

/**
 * Stand-in for the camera-decoding view library's BarcodeResult: the zxing result of one frame.
 */
public class BarcodeResult {
    public final Result result;

    public BarcodeResult(Result result) {
        this.result = result;
    }
}
