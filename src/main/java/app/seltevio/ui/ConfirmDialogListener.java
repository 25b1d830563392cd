/*
 * One confirmation ends both the scan and its screen, and each step runs only after the previous
 * one returns.
 */
package app.seltevio.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Kind 0: the stop-scanning dialog was confirmed, so the scan is cancelled and the screen closed.
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final C820ScanPanel panel;

    public ConfirmDialogListener(C820ScanPanel panel, int kind) {
        this.panel = panel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The cast on the next line needs the panel's context to be an Activity, or it throws
        // ClassCastException.
        panel.onScanCanceled();
        ((Activity) panel.contextRef.get()).finish();
    }
}
