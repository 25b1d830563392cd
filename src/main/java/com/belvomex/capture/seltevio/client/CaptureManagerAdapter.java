/*
 * Extends the barcode capture manager so that each decoded result, after the base handling,
 * triggers UI feedback on the scan panel's activity thread. The result is also forwarded as text
 * bytes plus its barcode format to the capture engine under deviceHandle. A null feedback or
 * engine skips that step.
 */
package com.belvomex.capture.seltevio.client;

import app.camera.di.CaptureManager;

import android.app.Activity;

import com.belvomex.capture.seltevio.zxing.scanner.BarcodeResult;
import com.belvomex.capture.seltevio.zxing.scanner.DecoratedBarcodeView;

import app.capture.engine.BaseCaptureEngine;
import handlers.UiFeedback;
import app.seltevio.ui.C820ScanPanel;
import app.seltevio.ui.TaskRunner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public final class CaptureManagerAdapter extends CaptureManager {
    public UiFeedback feedback;
    public BaseCaptureEngine engine;
    public int deviceHandle;

    public CaptureManagerAdapter(Activity activity, DecoratedBarcodeView view) {
        super(activity, view);
    }

    @Override
    public final void returnResult(BarcodeResult result) {
        super.returnResult(result);
        UiFeedback feedback = this.feedback;
        if (feedback != null) {
            ((Activity) ((C820ScanPanel) feedback.panel).contextRef.get()).runOnUiThread(new TaskRunner(feedback, 0));
        }

        Result zxingBarcode = result.result;
        // getBytes uses the platform default charset, which on Android is UTF-8.
        byte[] data = zxingBarcode.getText().getBytes();
        BarcodeFormat type = zxingBarcode.getBarcodeFormat();
        BaseCaptureEngine engine = this.engine;
        if (engine != null) {
            engine.sendScanData(deviceHandle, data, type);
        }
    }
}
