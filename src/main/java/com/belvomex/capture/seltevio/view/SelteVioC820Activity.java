/*
 * Runs the C820 camera scan screen. onCreate builds a C820ScanPanel around a weak reference to the
 * activity and copies the device handle, continuous-mode flag and C820 engine from
 * ScanActivityBase into it. It then wires a CaptureManagerAdapter to the panel's barcode view,
 * starts the decoder thread, and limits decoding to the symbologies the engine reports for that
 * handle. The other lifecycle callbacks reach the capture manager only through panel.scanner to
 * pause, resume, tear down or save its orientation lock.
 */
package com.belvomex.capture.seltevio.view;

import handlers.RpcResponseHandler;
import handlers.UiFeedback;

import app.seltevio.ui.C820ScanPanel;
import app.seltevio.ui.ScanActivityBase;

import app.camera.di.CaptureManager;
import camera.DecodeMode;
import app.camera.di.DecoderFactory;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.belvomex.capture.seltevio.client.CaptureManagerAdapter;
import com.belvomex.capture.seltevio.zxing.scanner.BarcodeView;
import com.belvomex.capture.seltevio.zxing.scanner.DecoratedBarcodeView;
import com.zenvezo.pos_v2.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.capture.engine.C820Engine;

public class SelteVioC820Activity extends ScanActivityBase {
    public C820ScanPanel controller;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The panel holds this activity only weakly, so every later use goes through
        // contextRef.get().
        controller = new C820ScanPanel(new WeakReference<>(this));
        // The feedback object lives on the panel first and is copied into captureManager.feedback
        // later, so it must exist before that copy.
        controller.scanCallback = new UiFeedback(controller, 4);

        setContentView(R.layout.capture_c820_activity);
        controller.bindViews(findViewById(android.R.id.content));

        // The adapter reads handle, continuousMode and engine from the panel a few lines below, so
        // these three assignments have to come first.
        C820ScanPanel panel = controller;
        panel.handle = deviceHandle;
        panel.continuousMode = continuousMode;
        panel.engine = C820Engine.instance;
        Reference activityRef = panel.contextRef;
        Activity activity = (Activity) activityRef.get();
        DecoratedBarcodeView barcodeView = panel.cameraView;
        CaptureManagerAdapter captureManager = new CaptureManagerAdapter(activity, barcodeView);
        captureManager.deviceHandle = panel.handle;
        captureManager.continuousMode = panel.continuousMode;
        captureManager.engine = panel.engine;
        // Gets the same state bundle that onSaveInstanceState writes the orientation lock into.
        captureManager.initializeFromIntent(activity.getIntent(), savedInstanceState);
        captureManager.scanEnabled = true;
        captureManager.resultText = "";
        // Both branches wrap the adapter's barcodeCallback in a RpcResponseHandler and assign it
        // before startDecoderThread. They differ in the DecodeMode and in whether the view comes
        // from the local barcodeView or from captureManager.barcodeView.
        if (captureManager.continuousMode) {
            BarcodeView view = barcodeView.barcodeView;
            RpcResponseHandler callback = new RpcResponseHandler(21, barcodeView, captureManager.barcodeCallback);
            view.decodeMode = DecodeMode.CONTINUOUS;
            view.callback = callback;
            view.startDecoderThread();
        } else {
            DecoratedBarcodeView decoratedView = captureManager.barcodeView;
            BarcodeView view = decoratedView.barcodeView;
            RpcResponseHandler callback = new RpcResponseHandler(21, decoratedView, captureManager.barcodeCallback);
            view.decodeMode = DecodeMode.SINGLE;
            view.callback = callback;
            view.startDecoderThread();
        }
        // panel.scanner is set only here, after setup. The lifecycle methods check it for
        // null, so they do nothing if onCreate never got this far.
        panel.scanner = captureManager;
        captureManager.feedback = panel.scanCallback;
        // The symbology list is looked up per device handle and becomes the decoder factory.
        // setupDecoderForDeviceHandle then runs with that same handle.
        ArrayList symbologies = panel.engine.getSupportedSymbologies(panel.handle);
        panel.cameraView.setDecoderFactory(new DecoderFactory(symbologies));
        panel.cameraView.setupDecoderForDeviceHandle(panel.handle);
        // Each new screen starts with the torch off, whatever state it had before.
        panel.cameraView.barcodeView.setTorch(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        C820ScanPanel panel = controller;
        CaptureManager captureManager = panel.scanner;
        if (captureManager != null) {
            // The adapter is flagged destroyed first. Then its inactivity timer stops and every
            // callback and message still queued on its handler is dropped, because passing null
            // removes all of them.
            captureManager.destroyed = true;
            captureManager.inactivityTimer.cancel();
            captureManager.handler.removeCallbacksAndMessages(null);
        }
        // Open dialogs are dismissed so their windows are not left attached to a destroyed
        // activity.
        Dialog primaryDialog = panel.firstDialog;
        if (primaryDialog != null) {
            primaryDialog.dismiss();
        }
        Dialog secondaryDialog = panel.secondDialog;
        if (secondaryDialog != null) {
            secondaryDialog.dismiss();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        CaptureManager captureManager = controller.scanner;
        if (captureManager != null) {
            // onResume's resume() is expected to restart what is stopped here.
            captureManager.inactivityTimer.cancel();
            captureManager.barcodeView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        CaptureManager captureManager = controller.scanner;
        if (captureManager != null) {
            captureManager.resume();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CaptureManager captureManager = controller.scanner;
        if (captureManager != null) {
            // Saved only when the scanner was created; otherwise the bundle gets no orientation
            // lock entry.
            outState.putInt("SAVED_ORIENTATION_LOCK", captureManager.orientationLock);
        }
    }
}
