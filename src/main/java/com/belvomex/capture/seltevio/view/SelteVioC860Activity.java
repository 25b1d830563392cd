/*
 * Runs the C860 camera scan screen. onCreate reads an activation id from the app's manifest
 * meta-data and activates the decoder with it. Only if that succeeds does it attach the C860
 * engine and a Reader, enable each supported symbology and style the decoder overlay. onStart
 * registers the panel's DecodeResultHandler as a result listener and sizes the decode window from
 * the screen and frame dimensions; onStop unregisters it. If the meta-data lookup or activation
 * fails, onCreate shows the settings dialog and returns before panel.reader is assigned, and both
 * onStart and onStop check for that.
 */
package com.belvomex.capture.seltevio.view;

import reader.Reader;

import app.seltevio.ui.CameraScanPanel;
import app.seltevio.ui.DecodeResultHandler;
import app.seltevio.ui.ScanActivityBase;

import settings.CameraFacing;
import settings.WindowingMode;

import activation.ActivationResult;

import app.diskspace.CameraSession;

import scanning.ActivityRegistry;
import scanning.PlugInType;
import scanning.ScanEvent;

import device.util.Logger2;

import decoder.ScannerDecoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.honeywell.barcode.DecodeManager;
import com.zenvezo.pos_v2.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import app.capture.engine.C860Engine;

import camera2.Camera2Controller;

public class SelteVioC860Activity extends ScanActivityBase {
    public CameraScanPanel controller;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controller = new CameraScanPanel(new WeakReference<>(this));
        // Clears any decode result held over from before this screen was created.
        controller.lastData = null;
        controller.decodeHandler = new DecodeResultHandler(controller);

        setContentView(R.layout.capture_c860_activity);
        controller.bindViews(findViewById(android.R.id.content));

        CameraScanPanel panel = controller;
        int handle = deviceHandle;
        Reference activityRef = panel.contextRef;
        panel.handle = handle;
        panel.continuousMode = continuousMode;
        try {
            Bundle metaData = ((Context) activityRef.get()).getPackageManager()
                    .getApplicationInfo(((Context) activityRef.get()).getPackageName(), 128).metaData;
            // An application with no meta-data bundle gives a null activation id rather than an
            // exception.
            panel.activationId = metaData != null ? (String) metaData.get("SWIFT_DECODER_ACTIVATION_ID") : null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("p", "Unable to get entitlementID");
            panel.showSettingsDialog();
            return;
        }
        Context context = (Context) activityRef.get();
        String activationId = String.valueOf(panel.activationId);
        ActivationResult result;
        // An empty id is rejected without calling the decode manager. Any result other than
        // SUCCESS, including FAILED_BLANK_ID, ends setup early.
        if (activationId.length() == 0) {
            result = ActivationResult.FAILED_BLANK_ID;
        } else {
            DecodeManager.e();
            result = ActivationResult.fromCode(DecodeManager.a(context.getApplicationContext()).d(activationId));
        }
        if (result != ActivationResult.SUCCESS) {
            Log.e("p", "Activation failed");
            panel.showSettingsDialog();
            return;
        }
        // Engine and reader are assigned only after activation, so their presence marks a usable
        // decoder for the later lifecycle methods.
        panel.engine = C860Engine.instance;
        panel.reader = Reader.getInstance(((Context) activityRef.get()).getApplicationContext());
        // Symbologies come back as Long values and are narrowed to int. Each is enabled on its own
        // in a one-element array and its own try, so one rejected symbology is logged and the loop
        // goes on with the rest.
        Iterator iterator = panel.engine.getSupportedSymbologies(handle).iterator();
        while (iterator.hasNext()) {
            int[] symbologies = new int[1];
            Long symbology = (Long) iterator.next();
            Reader symbologyReader = panel.reader;
            symbologies[0] = symbology.intValue();
            try {
                symbologyReader.enableSymbologies(symbologies);
            } catch (Exception e) {
                Logger2.log(e);
            }
        }
        Reader reader = panel.reader;
        // Each overlay setting recasts reader.decoder inside its own try. A failed cast or setter
        // is logged and the remaining settings are still applied.
        try {
            ((ScannerDecoder) reader.decoder).resultOverlayVisible = false;
        } catch (Exception e) {
            Logger2.log(e);
        }
        try {
            ((ScannerDecoder) reader.decoder).aimerVisible = true;
        } catch (Exception e) {
            Logger2.log(e);
        }
        try {
            ((ScannerDecoder) reader.decoder).setAimerColor(Color.RED);
        } catch (Exception e) {
            Logger2.log(e);
        }
        try {
            ((ScannerDecoder) reader.decoder).setText("");
        } catch (Exception e) {
            Logger2.log(e);
        }
        try {
            ((ScannerDecoder) reader.decoder).setTextColor(Color.WHITE);
        } catch (Exception e) {
            Logger2.log(e);
        }
        // This call sits outside any try, so an exception here leaves onCreate.
        panel.reader.setCameraFacing(CameraFacing.REAR_FACING);
    }

    @Override
    public final void onStart() {
        super.onStart();
        CameraScanPanel panel = controller;
        Reader reader = panel.reader;
        // Without an activated decoder there is nothing to start.
        if (reader == null) {
            return;
        }
        DecodeResultHandler handler = panel.decodeHandler;
        ScanEvent decoderView = (ScannerDecoder) reader.decoder;
        try {
            // An empty listener list marks the first attachment. Plug-in specific setup and
            // registry registration happen only then, and their inner try lets the handler still
            // be added if that setup throws.
            if (decoderView.getResultListeners().size() == 0) {
                try {
                    if (decoderView.getPlugInType() == PlugInType.AR_STOCK) {
                        DecodeManager.a((Context) reader.context).SetBoundCorrection(1);
                    }
                    // The shared camera controller gets arEnabled true for the AR plug-in type and
                    // false for every other type. Both assignments are skipped when CameraSession
                    // has no controller.
                    PlugInType plugInType = decoderView.getPlugInType();
                    PlugInType ar = PlugInType.AR;
                    if (plugInType == ar) {
                        Camera2Controller cameraController = CameraSession.controller;
                        if (cameraController != null) {
                            cameraController.arEnabled = true;
                        }
                    }
                    if (decoderView.getPlugInType() != ar) {
                        Camera2Controller cameraController = CameraSession.controller;
                        if (cameraController != null) {
                            cameraController.arEnabled = false;
                        }
                    }
                    ActivityRegistry.register(decoderView);
                } catch (Exception e) {
                    Logger2.log(e);
                }
            }
            ArrayList listeners = decoderView.listeners;
            // The contains check stops a repeated onStart from registering the handler twice.
            // onStop removes it again.
            if (!listeners.contains(handler)) {
                listeners.add(handler);
            }
        } catch (Exception e) {
            Logger2.log(e);
        }

        // Decode window margins, in percent of the preview size
        Reference activityRef = panel.contextRef;
        DisplayMetrics displayMetrics = ((Context) activityRef.get()).getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        int frameWidth = ((Context) activityRef.get()).getResources().getDimensionPixelSize(R.dimen.capture_decode_frame_width);
        int frameHeight = ((Context) activityRef.get()).getResources().getDimensionPixelSize(R.dimen.capture_decode_frame_height);
        int primaryMargin;
        int secondaryMargin;
        if (((Context) activityRef.get()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            primaryMargin = Math.round((heightPixels - frameHeight) * 100.0F / 2.0F / heightPixels);
            secondaryMargin = Math.round((widthPixels - frameWidth) * 100.0F / 2.0F / widthPixels);
        } else {
            primaryMargin = Math.round((widthPixels - frameWidth) * 100.0F / 2.0F / widthPixels);
            secondaryMargin = Math.round((heightPixels - frameHeight) * 100.0F / 2.0F / heightPixels);
        }
        int primaryEnd = 100 - primaryMargin;
        int secondaryEnd = 100 - secondaryMargin;
        try {
            // All four bounds are written in one try, so if one write throws, the bounds after it
            // are not written.
            reader.setProperty(436211726, primaryMargin);
            reader.setProperty(436211727, primaryEnd);
            reader.setProperty(436211724, secondaryMargin);
            reader.setProperty(436211725, secondaryEnd);
        } catch (Exception e) {
            Logger2.log(e);
        }
        WindowingMode windowingMode = WindowingMode.WINDOWING;
        try {
            // Each WindowingMode maps to the integer written to the same reader property. With the
            // value chosen just above, the WINDOWING case runs.
            switch (windowingMode) {
                case OFF:
                    reader.setProperty(436211723, 0);
                    break;
                case CENTERING:
                    reader.setProperty(436211723, 2);
                    break;
                case WINDOWING:
                    reader.setProperty(436211723, 3);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        CameraScanPanel panel = controller;
        // Skipped when activation failed in onCreate and no reader was ever attached.
        if (panel.reader != null) {
            panel.reader.removeResultListener(panel.decodeHandler);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
