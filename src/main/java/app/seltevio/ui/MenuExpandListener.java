/*
 * Steps a layered popup menu back by one level on each click by checking which layer is visible.
 * The checks go from the deepest layer outward. A visible itemList gives way to controlPanel, and
 * a visible controlPanel gives way to thirdSection. Otherwise the three section views are hidden
 * and resultPanel is shown. Both switch branches run identical steps, so status does not change
 * the outcome.
 */
package app.seltevio.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public final class MenuExpandListener implements View.OnClickListener {
    public final View controlPanel;
    public final View firstSection;
    public final View infoPanel;
    public final ListView itemList;
    public final TextView label;
    public final View resultPanel;
    public final int status;
    public final View thirdSection;
    
    public MenuExpandListener(final ListView itemList, final View controlPanel, final TextView label, final View thirdSection, final View firstSection, final View infoPanel, final View resultPanel, final int status) {
        this.status = status;
        this.itemList = itemList;
        this.controlPanel = controlPanel;
        this.label = label;
        this.thirdSection = thirdSection;
        this.firstSection = firstSection;
        this.infoPanel = infoPanel;
        this.resultPanel = resultPanel;
    }
    
    @Override
    public void onClick(final View view) {
        switch (this.status) {
            case 0: {
                // 0 is View.VISIBLE and 8 is View.GONE. The list is tested first because it is the
                // deepest layer; testing controlPanel first would skip a level.
                if (this.itemList.getVisibility() == 0) {
                    this.itemList.setVisibility(8);
                    this.controlPanel.setVisibility(0);
                    // The label tracks the layer now on screen, here the formats string for
                    // controlPanel.
                    this.label.setText(R.string.capture_menu_formats);
                    return;
                }
                if (this.controlPanel.getVisibility() == 0) {
                    this.controlPanel.setVisibility(8);
                    this.thirdSection.setVisibility(0);
                    this.label.setText(R.string.capture_menu_sections);
                    return;
                }
                // Reached only when neither the list nor controlPanel is visible. The label keeps
                // its current text.
                this.thirdSection.setVisibility(8);
                this.firstSection.setVisibility(8);
                this.infoPanel.setVisibility(8);
                this.resultPanel.setVisibility(0);
                return;
            }
            // Same sequence as case 0, so any status value behaves identically.
            default: {
                if (this.itemList.getVisibility() == 0) {
                    this.itemList.setVisibility(8);
                    this.controlPanel.setVisibility(0);
                    this.label.setText(R.string.capture_menu_formats);
                    return;
                }
                if (this.controlPanel.getVisibility() == 0) {
                    this.controlPanel.setVisibility(8);
                    this.thirdSection.setVisibility(0);
                    this.label.setText(R.string.capture_menu_sections);
                    return;
                }
                this.thirdSection.setVisibility(8);
                this.firstSection.setVisibility(8);
                this.infoPanel.setVisibility(8);
                this.resultPanel.setVisibility(0);
                return;
            }
        }
    }
}
