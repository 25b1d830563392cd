package com.belvomex.capture.seltevio.zxing.scanner;

/**
 * Stand-in for the camera-decoding view library's result callback.
 */
public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);
}
