/*
 * Opens the sections layer of a popup menu on click. It hides controlPanel, switches the label to
 * the sections string and makes firstSection, infoPanel and thirdSection visible. Both switch
 * branches perform the same steps regardless of status.
 */
package app.seltevio.ui;

import android.view.View;
import android.widget.TextView;

public final class MenuVisibilityListener implements View.OnClickListener {
    public final View controlPanel;
    public final View firstSection;
    public final View infoPanel;
    public final TextView label;
    public final int status;
    public final View thirdSection;
    
    public MenuVisibilityListener(final View controlPanel, final TextView label, final View firstSection, final View infoPanel, final View thirdSection, final int status) {
        this.status = status;
        this.controlPanel = controlPanel;
        this.label = label;
        this.firstSection = firstSection;
        this.infoPanel = infoPanel;
        this.thirdSection = thirdSection;
    }
    
    @Override
    public void onClick(final View view) {
        switch (this.status) {
            case 0: {
                // ScanMenuClickListener passes the capture_menu_initial view here as controlPanel
                // and to MenuExpandListener as resultPanel. This click hides that view, and the
                // back button's last step hides these three sections and shows it again.
                this.controlPanel.setVisibility(8);
                this.label.setText(R.string.capture_menu_sections);
                this.firstSection.setVisibility(0);
                this.infoPanel.setVisibility(0);
                this.thirdSection.setVisibility(0);
                return;
            }
            default: {
                this.controlPanel.setVisibility(8);
                this.label.setText(R.string.capture_menu_sections);
                this.firstSection.setVisibility(0);
                this.infoPanel.setVisibility(0);
                this.thirdSection.setVisibility(0);
                return;
            }
        }
    }
}
