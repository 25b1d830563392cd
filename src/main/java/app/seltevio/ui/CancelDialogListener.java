/*
 * Since which is never read, every button given this listener only dismisses its dialog.
 */
package app.seltevio.ui;

import android.content.DialogInterface;

/**
 * Kind 0: closes the dialog and changes nothing.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(int kind) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
