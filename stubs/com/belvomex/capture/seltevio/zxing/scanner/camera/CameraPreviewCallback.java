package com.belvomex.capture.seltevio.zxing.scanner.camera;

import android.hardware.Camera;

/**
 * Stand-in for the camera-decoding view library's camera preview callback: hands the next frame
 * to the callback.
 */
public final class CameraPreviewCallback implements Camera.PreviewCallback {
    public PreviewCallback callback;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        PreviewCallback target = callback;
        callback = null;
        if (target != null && data != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            target.onPreview(data, size.width, size.height);
        }
    }
}
