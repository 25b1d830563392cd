/*
 * Click handler for the shared scan panel buttons, picking its action by kind. Kind 0 cancels the
 * scan and finishes the activity, 1 toggles the torch and its icon, and any other kind switches
 * camera.
 */
package app.seltevio.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

public final class PanelClickListener implements View.OnClickListener {
    public final int kind;

    public final BaseScanPanel owner;

    public PanelClickListener(BaseScanPanel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                BaseScanPanel scanPanel = this.owner;
                scanPanel.onScanCanceled();
                ((Activity) scanPanel.contextRef.get()).finish();
                return;
            case 1:
                BaseScanPanel scanPanel1 = this.owner;
                // The torch is set to the opposite of torchOn, and the icon is chosen from the old
                // value before torchOn flips. With torchOn false, the torch turns on, the flash-on
                // icon is shown and torchOn becomes true.
                scanPanel1.setTorchEnabled(!scanPanel1.torchOn);
                if (this.owner.torchOn) {
                    BaseScanPanel scanPanel2 = this.owner;
                    scanPanel2.torchButton.setImageDrawable(ContextCompat.getDrawable((Context) scanPanel2.contextRef.get(), R.drawable.ic_flash_off_300x300));
                } else {
                    BaseScanPanel scanPanel3 = this.owner;
                    scanPanel3.torchButton.setImageDrawable(ContextCompat.getDrawable((Context) scanPanel3.contextRef.get(), R.drawable.ic_flash_on_300x300));
                }
                this.owner.torchOn = !this.owner.torchOn;
                return;
            default:
                this.owner.switchCamera();
                return;
        }
    }
}
