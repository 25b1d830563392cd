package com.belvomex.capture.seltevio.zxing.scanner.camera;

/**
 * Stand-in for the camera-decoding view library's camera instance over its camera manager.
 */
public final class CameraInstance {
    public final CameraManager cameraManager;

    public CameraInstance(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }
}
