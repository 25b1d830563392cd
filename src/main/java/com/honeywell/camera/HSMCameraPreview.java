/*
 * Shows a full-screen camera preview for barcode decoding. onCreate asks for the camera permission
 * if needed, loads the host app's hsm_preview layout and keeps its decode view; a grant reloads
 * the layout, and a denial leaves the same way as back. While started the activity sits in
 * ActivityRegistry.listeners to receive scan callbacks, and the static CameraSession lifecycle is
 * resumed in onResume and paused in onStop. onDone and onBackPressed both create the shared
 * session on demand, then stop the preview or close the camera and finish.
 */
package com.honeywell.camera;

import app.core.PermissionChecker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import camera2.Camera2Controller;

import com.honeywell.barcode.HSMDecodeComponent;

import app.diskspace.CameraSession;

import scanning.ActivityRegistry;
import scanning.ScanEvent;
import scanning.ScanListener;

import device.util.Logger2;

public class HSMCameraPreview extends Activity implements ScanListener {

    /**
     * Replaced each time the layout is set, in onCreate and after a permission grant; stays null
     * if onCreate fails before the lookup.
     */
    public HSMDecodeComponent decodeComponent;

    /**
     * Ends the scan: stops the preview, clears the registry and finishes; unlike back, the camera
     * is not closed here.
     */
    @Override
    public final void onDone() {

        // Builds the session, reusing or creating the Camera2Controller singleton, only when no
        // session exists, so stopPreview has a controller to call.
        if (CameraSession.instance == null) {
            CameraSession session = new CameraSession();
            CameraSession.context = getApplicationContext();
            if (Camera2Controller.instance == null) {
                Camera2Controller.instance = new Camera2Controller(getApplicationContext());
            }
            CameraSession.controller = Camera2Controller.instance;
            CameraSession.instance = session;
        }
        CameraSession.controller.stopPreview();
        ActivityRegistry.clearAll();
        finish();
    }

    @Override
    public final void onUpdate() {
    }

    @Override
    public final void onEvent(ScanEvent event) {
    }

    @Override
    public final void onBackPressed() {

        Context appContext = getApplicationContext();

        // This is the same lazy setup as onDone, with the application context, so a session
        // created here does not point at this activity after it finishes.
        if (CameraSession.instance == null) {
            CameraSession session = new CameraSession();
            CameraSession.context = appContext;
            if (Camera2Controller.instance == null) {
                Camera2Controller.instance = new Camera2Controller(appContext);
            }
            CameraSession.controller = Camera2Controller.instance;
            CameraSession.instance = session;
        }
        CameraSession.controller.closeCamera();

        try {
            finish();
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Any failure in onCreate is logged and leaves the activity running without a decode view.
        try {
            super.onCreate(savedInstanceState);
            try {
                // Window features must be requested before setContentView, which is why this
                // precedes loading the layout.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (PermissionChecker.checkPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 0 is the one onRequestPermissionsResult acts on.
                    PermissionChecker.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
                }
            } catch (Exception e) {
                Logger2.logError(e);
            }
            // the layout is looked up by name in the host application's resources
            Context appContext = getApplication();
            // getIdentifier returns 0 when the host has no such layout, and the resulting inflate
            // failure is caught and logged below.
            setContentView(appContext.getResources().getIdentifier("hsm_preview", "layout", appContext.getPackageName()));
            decodeComponent = findViewById(R.id.camera_preview);
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // On a grant the layout is set again with a new decode view. The old view's release
                // is not the end of the scan, so the screen is out of the listeners meanwhile. An
                // empty result array, which the platform delivers when the request is interrupted,
                // counts as a denial and leaves the same way as back.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Context appContext = getApplication();
                    boolean listening = ActivityRegistry.listeners.remove(this);
                    setContentView(appContext.getResources().getIdentifier("hsm_preview", "layout", appContext.getPackageName()));
                    decodeComponent = findViewById(R.id.camera_preview);
                    if (listening) {
                        ActivityRegistry.listeners.add(this);
                    }
                    return;
                }
                onBackPressed();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resumed on every onResume but paused only in onStop, so the session stays resumed while
        // the activity is paused yet still visible.
        CameraSession.lifecycle.resume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        try {
            // Added here and removed in onStop; the permission path re-adds the activity only if
            // it was present.
            ActivityRegistry.listeners.add(this);
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        CameraSession.lifecycle.pause();
        try {
            ActivityRegistry.listeners.remove(this);
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }
}
