/*
 * Checks the camera permission before a scan screen opens. It reads the target scanner model,
 * device handle and continuous-mode flag from the launching intent and requests CAMERA if it is
 * not yet granted. Once the permission is held, it starts the C860 or C820 activity with the same
 * two extras and finishes itself. A denied or interrupted request just finishes.
 */
package com.belvomex.capture.seltevio.view;

import app.core.PermissionChecker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import symbology.ScannerModel;

public class SelteVioPermissionActivity extends Activity {
    public ScannerModel targetActivity;
    public int deviceHandle;
    public boolean continuousMode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without TARGET_ACTIVITY the C820 screen is used. A name that is not a ScannerModel
        // constant makes valueOf throw.
        String target = getIntent().getStringExtra("TARGET_ACTIVITY");
        if (target != null) {
            targetActivity = ScannerModel.valueOf(target);
        } else {
            targetActivity = ScannerModel.C820;
        }
        // Missing extras default to handle 0 and single-shot mode, and are passed on unchanged.
        deviceHandle = getIntent().getIntExtra("EXTRA_DEVICE_HANDLE", 0);
        continuousMode = getIntent().getBooleanExtra("EXTRA_DECODE_CONTINUOUS_MODE", false);

        final int permission = PermissionChecker.checkPermission(this, Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // The request code 16 is what onRequestPermissionsResult checks before acting.
            PermissionChecker.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 16);
        } else {
            launchTargetActivity();
        }
    }

    public final void launchTargetActivity() {
        Intent intent;
        // Only C860 picks the C860 screen. Every other ScannerModel value opens the C820 screen.
        switch (targetActivity) {
            case C860:
                intent = new Intent(this, SelteVioC860Activity.class);
                break;
            default:
                intent = new Intent(this, SelteVioC820Activity.class);
                break;
        }
        intent.putExtra("EXTRA_DEVICE_HANDLE", deviceHandle);
        intent.putExtra("EXTRA_DECODE_CONTINUOUS_MODE", continuousMode);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving the scan screen does not
        // return here.
        finish();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 16) {
            // An empty grantResults array, which Android returns when the request is interrupted,
            // is handled the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchTargetActivity();
            } else {
                finish();
            }
        }
    }
}
