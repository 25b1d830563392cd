/*
 * Click handler that shows the camera panel's symbology list for one dimension: kind 0 asks for
 * "1D" and every other kind for "2D". The anchor, list and title views given at construction are
 * passed unchanged to showBarcodeTypes, which hides the anchor and shows the list.
 */
package app.seltevio.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public final class FormatToggleListener implements View.OnClickListener {
    public final int kind;

    public final CameraScanPanel owner;
    public final View anchor;
    public final ListView listView;
    public final TextView tvFormat;

    public FormatToggleListener(CameraScanPanel owner, View anchor, ListView listView, TextView tvFormat, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.anchor = anchor;
        this.listView = listView;
        this.tvFormat = tvFormat;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                CameraScanPanel cameraScanPanel = this.owner;
                cameraScanPanel.showBarcodeTypes("1D", this.anchor, this.listView, this.tvFormat);
                return;
            default:
                CameraScanPanel cameraScanPanel2 = this.owner;
                cameraScanPanel2.showBarcodeTypes("2D", this.anchor, this.listView, this.tvFormat);
                return;
        }
    }
}
