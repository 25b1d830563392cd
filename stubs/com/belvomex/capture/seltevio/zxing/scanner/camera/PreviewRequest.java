package com.belvomex.capture.seltevio.zxing.scanner.camera;

/**
 * Stand-in for the camera-decoding view library's preview request: the frame callback
 * (PreviewCallback) and the camera instance (CameraInstance).
 */
public final class PreviewRequest {
    public final Object callback;
    public final Object cameraInstance;

    public PreviewRequest(Object callback, Object cameraInstance) {
        this.callback = callback;
        this.cameraInstance = cameraInstance;
    }
}
