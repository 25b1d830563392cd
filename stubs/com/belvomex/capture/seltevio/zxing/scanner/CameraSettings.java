package com.belvomex.capture.seltevio.zxing.scanner;

/**
 * Stand-in for the camera-decoding view library's camera settings: the requested camera id
 * (-1: the first rear camera).
 */
public final class CameraSettings {
    public int requestedCameraId = -1;
}
