package app.camera.di;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belvomex.capture.seltevio.zxing.scanner.BarcodeCallback;
import com.belvomex.capture.seltevio.zxing.scanner.BarcodeResult;
import com.belvomex.capture.seltevio.zxing.scanner.DecoratedBarcodeView;

/**
 * Stand-in for the camera-decoding view library's CaptureManager: runs the capture screen's
 * decoding. Each result reaches returnResult on the main thread while scanning is enabled;
 * outside continuous mode the screen then finishes (closeAndFinish).
 */
public class CaptureManager {
    public final Activity activity;
    public DecoratedBarcodeView barcodeView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final InactivityTimer inactivityTimer = new InactivityTimer(this);
    public boolean destroyed;
    public boolean continuousMode;
    public boolean scanEnabled;
    public String resultText;
    public int orientationLock = -1;
    public final BarcodeCallback barcodeCallback = result -> handler.post(() -> {
        if (!destroyed && scanEnabled) {
            resultText = result.result.getText();
            returnResult(result);
        }
    });

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    /** Restores a saved orientation lock and starts the inactivity timer. */
    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            orientationLock = savedInstanceState.getInt("SAVED_ORIENTATION_LOCK", -1);
        }
        if (orientationLock != -1) {
            activity.setRequestedOrientation(orientationLock);
        }
        inactivityTimer.start();
    }

    public void resume() {
        barcodeView.barcodeView.resume();
        inactivityTimer.start();
    }

    public void returnResult(BarcodeResult result) {
        if (!continuousMode) {
            closeAndFinish();
        }
    }

    public void closeAndFinish() {
        activity.finish();
    }
}
