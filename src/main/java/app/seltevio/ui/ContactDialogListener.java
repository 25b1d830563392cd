/*
 * Handles the buttons of the camera settings dialog: kind 0 opens a web page through an
 * ACTION_VIEW intent before closing, and every other kind just closes. Both paths dismiss the
 * dialog and finish the owner's activity. Each requires contextRef to still hold an Activity, or
 * the cast or the call fails.
 */
package app.seltevio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class ContactDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final CameraScanPanel owner;

    public ContactDialogListener(CameraScanPanel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/about-us/contact-us"));
                ((Context) this.owner.contextRef.get()).startActivity(intent);
                dialog.dismiss();
                ((Activity) this.owner.contextRef.get()).finish();
                return;
            default:
                dialog.dismiss();
                ((Activity) this.owner.contextRef.get()).finish();
                return;
        }
    }
}
