/*
 * Handles clicks on the 1D and 2D rows of the C820ScanPanel menu by calling the panel's
 * showFormats with a kind string and the format panel, list and label. Status 0 selects "1D", and
 * any other value falls through to "2D".
 */
package app.seltevio.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public final class ScanModeListener implements View.OnClickListener {
    public final View formatPanel;
    public final ListView formatList;
    public final TextView label;
    public final int status;
    public final C820ScanPanel panel;
    
    public ScanModeListener(final C820ScanPanel panel, final View formatPanel, final ListView formatList, final TextView label, final int status) {
        this.status = status;
        this.panel = panel;
        this.formatPanel = formatPanel;
        this.formatList = formatList;
        this.label = label;
    }

    @Override
    public void onClick(View v)
    {
        switch (status)
        {
            case 0:
                this.panel.showFormats("1D", this.formatPanel, this.formatList, this.label);
                return;
            default:
                break;
        }
        // Reached through the default branch's break; case 0 returns before this line.
        this.panel.showFormats("2D", this.formatPanel, this.formatList, this.label);
    }
}
