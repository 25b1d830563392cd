package com.belvomex.capture.seltevio.zxing.scanner.camera;

/**
 * Stand-in for the camera-decoding view library's delayed refocus of its auto-focus manager.
 */
public final class Refocus {
    public final AutoFocusManager manager;

    public Refocus(AutoFocusManager manager) {
        this.manager = manager;
    }
}
