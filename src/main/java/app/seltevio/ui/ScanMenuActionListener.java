/*
 * Handles the action rows of the C820ScanPanel popup menu, chosen by status. Status 0 asks for
 * confirmation through a dialog, status 1 opens a web page, and any other value opens a different
 * web page. Each branch dismisses the popup before acting, and every branch takes its Context from
 * the panel's contextRef.
 */
package app.seltevio.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

public final class ScanMenuActionListener implements View.OnClickListener {
    public final int status;
    public final C820ScanPanel panel;
    public final PopupWindow popupWindow;
    
    public ScanMenuActionListener(final C820ScanPanel panel, final PopupWindow popupWindow, final int status) {
        this.status = status;
        this.panel = panel;
        this.popupWindow = popupWindow;
    }
    
    @Override
    public void onClick(final View view) {
        switch (this.status) {
            // Default is listed first but runs only when status is neither 0 nor 1;
            // ScanMenuClickListener passes 2 for the feedback row. ACTION_VIEW with an https Uri
            // lets the system choose an app that handles web links.
            default: {
                this.popupWindow.dismiss();
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://scanner-vendor.example/sdk-feedback"));
                ((Context)this.panel.contextRef.get()).startActivity(intent);
                return;
            }
            case 1: {
                this.popupWindow.dismiss();
                final Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://scanner-vendor.example/sdk-about"));
                ((Context)this.panel.contextRef.get()).startActivity(intent2);
                return;
            }
            // Status 0 comes from the stop row. The popup is closed first so the dialog does not
            // appear behind it.
            case 0: {
                this.popupWindow.dismiss();
                final C820ScanPanel scanPanel = this.panel;
                final AlertDialog.Builder builder = new AlertDialog.Builder((Context)this.panel.contextRef.get());
                builder.setTitle(R.string.capture_confirm_title);
                builder.setMessage(R.string.capture_confirm_message);
                builder.setPositiveButton(R.string.capture_confirm_stop, new ConfirmDialogListener(scanPanel, 0));
                builder.setNegativeButton(R.string.capture_dialog_cancel, new CancelDialogListener(0));
                // The created dialog is kept in the panel's secondDialog field, so the panel holds
                // a reference to it after this method returns. The positive button hands the panel
                // to ConfirmDialogListener, and the negative button uses CancelDialogListener.
                scanPanel.secondDialog = builder.create();
                scanPanel.secondDialog.show();
                return;
            }
        }
    }
}
