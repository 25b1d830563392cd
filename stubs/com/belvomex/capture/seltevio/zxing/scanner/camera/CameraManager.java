package com.belvomex.capture.seltevio.zxing.scanner.camera;

import android.hardware.Camera;

/**
 * Stand-in for the camera-decoding view library's camera manager (camera1): the open camera,
 * whether it is previewing, and the one-shot preview callback.
 */
public final class CameraManager {
    public Camera camera;
    public boolean previewing;
    public final CameraPreviewCallback previewCallback = new CameraPreviewCallback();
    public AutoFocusManager autoFocusManager;

    public final void open(int cameraId) {
        camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
    }

    public final void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            autoFocusManager = new AutoFocusManager(camera);
            autoFocusManager.focus();
        }
    }

    public final void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    public final void close() {
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }
}
