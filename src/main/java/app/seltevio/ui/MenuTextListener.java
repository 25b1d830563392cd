/*
 * Moves the menu from controlPanel to scanPanel on click: it hides controlPanel, sets the label to
 * the formats string and shows scanPanel. Both switch branches run these same steps, whatever
 * status holds.
 */
package app.seltevio.ui;

import android.view.View;
import android.widget.TextView;

public final class MenuTextListener implements View.OnClickListener {
    public final View controlPanel;
    public final TextView label;
    public final View scanPanel;
    public final int status;
    
    public MenuTextListener(final View controlPanel, final TextView label, final View scanPanel, final int status) {
        this.status = status;
        this.controlPanel = controlPanel;
        this.label = label;
        this.scanPanel = scanPanel;
    }
    
    @Override
    public void onClick(final View view) {
        switch (this.status) {
            case 0: {
                // 8 is View.GONE, so controlPanel takes no space while scanPanel (0, View.VISIBLE)
                // is shown.
                this.controlPanel.setVisibility(8);
                this.label.setText(R.string.capture_menu_formats);
                this.scanPanel.setVisibility(0);
                return;
            }
            default: {
                this.controlPanel.setVisibility(8);
                this.label.setText(R.string.capture_menu_formats);
                this.scanPanel.setVisibility(0);
                return;
            }
        }
    }
}
