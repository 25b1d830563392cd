package com.belvomex.capture.seltevio.zxing.scanner.camera;

/**
 * Stand-in for the camera-decoding view library's preview callback: one preview frame (NV21).
 */
public interface PreviewCallback {
    void onPreview(byte[] data, int width, int height);
}
