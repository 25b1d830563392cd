package com.belvomex.capture.seltevio.zxing.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import com.belvomex.capture.seltevio.zxing.scanner.camera.CameraInstance;
import com.belvomex.capture.seltevio.zxing.scanner.camera.CameraManager;
import com.belvomex.capture.seltevio.zxing.scanner.camera.PreviewCallback;
import com.belvomex.capture.seltevio.zxing.scanner.camera.PreviewRequest;

import app.camera.di.DecoderFactory;
import app.seltevio.ui.TaskRunner;
import camera.DecodeMode;

/**
 * Stand-in for the camera-decoding view library's BarcodeView: a camera1 preview whose frames are
 * decoded one at a time on a decoder thread with zxing, for the formats of its decoder factory.
 * Results go to callback on the main thread; SINGLE stops after the first one.
 */
public class BarcodeView extends FrameLayout {
    public DecodeMode decodeMode = DecodeMode.NONE;
    public BarcodeCallback callback;
    public DecoderFactory decoderFactory = new DecoderFactory(null);
    public final CameraSettings cameraSettings = new CameraSettings();
    public CameraInstance cameraInstance;
    public boolean torch;
    private HandlerThread decoderThread;
    private Handler decoderHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PreviewCallback frameTarget = this::onFrame;

    public BarcodeView(Context context) {
        super(context);
    }

    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the camera and starts its preview, and decoding again if a mode is set. */
    public void resume() {
        if (cameraInstance != null) {
            return;
        }
        CameraManager manager = new CameraManager();
        try {
            manager.open(cameraSettings.requestedCameraId);
            manager.startPreview();
            manager.setTorch(torch);
        } catch (RuntimeException e) {
            Log.e("BarcodeView", "camera failed", e);
            manager.close();
            return;
        }
        cameraInstance = new CameraInstance(manager);
        if (decodeMode != DecodeMode.NONE) {
            startDecoderThread();
        }
    }

    public void pause() {
        stopDecoderThread();
        if (cameraInstance != null) {
            cameraInstance.cameraManager.close();
            cameraInstance = null;
        }
    }

    public void startDecoderThread() {
        if (decoderThread == null) {
            decoderThread = new HandlerThread("decoder");
            decoderThread.start();
            decoderHandler = new Handler(decoderThread.getLooper());
        }
        requestFrame();
    }

    private void stopDecoderThread() {
        if (decoderThread != null) {
            decoderThread.quit();
            decoderThread = null;
            decoderHandler = null;
        }
    }

    public void setTorch(boolean on) {
        torch = on;
        if (cameraInstance != null) {
            cameraInstance.cameraManager.setTorch(on);
        }
    }

    public final void requestFrame() {
        if (cameraInstance != null && decoderHandler != null && decodeMode != DecodeMode.NONE) {
            new TaskRunner(new PreviewRequest(frameTarget, cameraInstance), 4).run();
        }
    }

    private void onFrame(byte[] data, int width, int height) {
        Handler handler = decoderHandler;
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            Result result = null;
            try {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)));
                result = decoderFactory.createReader().decodeWithState(bitmap);
            } catch (ReaderException e) {
                // no code in this frame
            }
            Result decoded = result;
            mainHandler.post(() -> {
                if (decoded != null && decodeMode != DecodeMode.NONE && callback != null) {
                    if (decodeMode == DecodeMode.SINGLE) {
                        decodeMode = DecodeMode.NONE;
                    }
                    callback.barcodeResult(new BarcodeResult(decoded));
                }
                requestFrame();
            });
        });
    }
}
