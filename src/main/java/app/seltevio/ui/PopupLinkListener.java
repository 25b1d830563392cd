/*
 * Click handler for two popup entries. Each one dismisses the popup and then opens a web page
 * through an ACTION_VIEW intent; kind 0 picks one address and every other kind the other. The
 * owner's context must still be held by contextRef, or the startActivity call fails.
 */
package app.seltevio.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupLinkListener implements View.OnClickListener {
    public final int kind;

    public final CameraScanPanel owner;
    public final PopupWindow popupWindow;

    public PopupLinkListener(CameraScanPanel owner, PopupWindow popupWindow, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                PopupWindow popupWindow = this.popupWindow;
                popupWindow.dismiss();
                ((Context) this.owner.contextRef.get()).startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://links.example/sdk-about")));
                return;
            default:
                PopupWindow popupWindow2 = this.popupWindow;
                popupWindow2.dismiss();
                ((Context) this.owner.contextRef.get()).startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://links.example/sdk-feedback")));
                return;
        }
    }
}
