package reader;

import android.content.Context;
import android.hardware.camera2.CaptureRequest;

import com.honeywell.barcode.DecodeManager;

import java.util.HashMap;

import app.diskspace.CameraSession;
import camera2.Camera2Controller;
import decoder.ScannerDecoder;
import scanning.DecodeResultListener;
import settings.CameraFacing;

/**
 * Stand-in for the camera decoder SDK's facade: symbologies and properties go to the decode
 * manager, camera facing and torch to the camera controller, listeners to its decode plug-in.
 */
public final class Reader {
    private static Reader instance;
    public final Object context;
    public final Object decoder = new ScannerDecoder();
    public final HashMap properties = new HashMap();
    public CameraFacing cameraFacing = CameraFacing.REAR_FACING;
    public boolean torch;

    private Reader(Context context) {
        this.context = context;
    }

    public static synchronized Reader getInstance(Context context) {
        if (instance == null) {
            instance = new Reader(context.getApplicationContext());
        }
        return instance;
    }

    public void enableSymbologies(int[] ids) {
        for (int id : ids) {
            DecodeManager.a((Context) context).enabled.add(id);
        }
    }

    public void disableSymbologies(int[] ids) {
        for (int id : ids) {
            DecodeManager.a((Context) context).enabled.remove(id);
        }
    }

    public void setProperty(int id, int value) {
        properties.put(id, value);
    }

    public void setCameraFacing(CameraFacing facing) {
        cameraFacing = facing;
        if (CameraSession.controller != null) {
            CameraSession.controller.useFrontCamera = facing == CameraFacing.FRONT_FACING;
        }
    }

    public void setTorch(boolean on) {
        torch = on;
        Camera2Controller camera = CameraSession.controller;
        if (camera != null && camera.requestBuilder != null && camera.captureSession != null) {
            camera.requestBuilder.set(CaptureRequest.FLASH_MODE, on ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            camera.updatePreview();
        }
    }

    public void removeResultListener(DecodeResultListener listener) {
        ((ScannerDecoder) decoder).listeners.remove(listener);
    }
}
