/*
 * Builds and shows a scan panel's popup menu when the trigger view is clicked. Status 0 builds the
 * variant for C820ScanPanel, and any other value builds the CameraScanPanel variant. Each branch
 * inflates its layout and measures the content in its initial and expanded states, so the popup is
 * tall enough for either. It then restores the initial state and wires every row. The Menu*
 * listeners share one label and a set of layer views whose visibility they swap, and the action
 * rows receive the popup so they can dismiss it.
 */
package app.seltevio.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class ScanMenuClickListener implements View.OnClickListener {
    public final int status;
    public final BaseScanPanel panel;
    
    public ScanMenuClickListener(final BaseScanPanel panel, final int status) {
        this.status = status;
        this.panel = panel;
    }
    
    @Override
    public void onClick(final View view) {
        switch (this.status) {
            default: {
                // Any status other than 0 treats panel as a CameraScanPanel, so the status given
                // to the constructor must match the panel's subclass or this cast throws
                // ClassCastException.
                final CameraScanPanel cameraScanPanel = (CameraScanPanel)this.panel;
                final View inflate = LayoutInflater.from((Context)cameraScanPanel.contextRef.get()).inflate(R.layout.capture_camera_menu, null);
                final View viewById = inflate.findViewById(R.id.capture_menu_section_1);
                final View viewById2 = inflate.findViewById(R.id.capture_menu_section_2);
                final View viewById3 = (ImageView)inflate.findViewById(R.id.capture_menu_back);
                final TextView textView = (TextView)inflate.findViewById(R.id.capture_menu_label);
                final View viewById4 = inflate.findViewById(R.id.capture_menu_initial);
                final View viewById5 = inflate.findViewById(R.id.capture_menu_section_3);
                final View viewById6 = inflate.findViewById(R.id.capture_menu_format_panel);
                final ListView listView = (ListView)inflate.findViewById(R.id.capture_menu_list);
                // Measure both menu states so the popup is tall enough for either.
                inflate.measure(0, 0);
                // measure(0, 0) passes UNSPECIFIED specs on both axes (mode and size both 0), so
                // this is the natural height with only the initial layer showing.
                final int measuredHeight = inflate.getMeasuredHeight();
                // Temporarily shows both sections and the list and hides the initial layer to get
                // the expanded height; GONE views take no space when measured.
                viewById4.setVisibility(8);
                viewById.setVisibility(0);
                viewById2.setVisibility(0);
                listView.setVisibility(0);
                inflate.measure(0, 0);
                final int measuredHeight2 = inflate.getMeasuredHeight();
                // Puts the initial state back before the popup is built, so the menu always opens
                // on its first layer.
                viewById.setVisibility(8);
                viewById2.setVisibility(8);
                listView.setVisibility(8);
                viewById4.setVisibility(0);
                // Example: 300 px initially and 520 px expanded gives a 520 px popup, so later
                // layer switches stay inside the fixed height.
                final int max = Math.max(measuredHeight, measuredHeight2);
                // Width wraps content, the height is fixed to the taller of the two states,
                // and the popup takes focus.
                final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, max, true);
                // The transparent drawable leaves the inflated layout's own look. Allowing outside
                // touches lets a tap outside the focused popup close it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setElevation(8.0f);
                popupWindow.setOutsideTouchable(true);
                // In this branch the about and feedback rows use PopupLinkListener with indices 0
                // and 1, and no stop row is wired.
                inflate.findViewById(R.id.capture_menu_about).setOnClickListener(new PopupLinkListener(cameraScanPanel, popupWindow, 0));
                inflate.findViewById(R.id.capture_menu_feedback).setOnClickListener(new PopupLinkListener(cameraScanPanel, popupWindow, 1));
                // The same view objects are shared among the listeners. capture_menu_initial is
                // controlPanel here, section_3 is what MenuTextListener hides, and format_panel is
                // what MenuTextListener reveals and what the 1D/2D rows receive.
                inflate.findViewById(R.id.capture_menu_sections).setOnClickListener(new MenuVisibilityListener(viewById4, textView, viewById, viewById2, viewById5, 1));
                inflate.findViewById(R.id.capture_menu_formats).setOnClickListener(new MenuTextListener(viewById5, textView, viewById6, 1));
                inflate.findViewById(R.id.capture_menu_1d).setOnClickListener(new FormatToggleListener(cameraScanPanel, viewById6, listView, textView, 0));
                inflate.findViewById(R.id.capture_menu_2d).setOnClickListener(new FormatToggleListener(cameraScanPanel, viewById6, listView, textView, 1));
                // The back button receives every layer, so MenuExpandListener can step back from
                // the list through the format panel and the sections to the initial layer.
                viewById3.setOnClickListener(new MenuExpandListener(listView, viewById6, textView, viewById5, viewById, viewById2, viewById4, 1));
                // showAsDropDown puts the popup's top at the anchor's bottom plus the y offset. An
                // offset of -(anchor height + popup height) places the popup directly above the
                // anchor; for example, a 48 px anchor and a 520 px popup give -568.
                popupWindow.showAsDropDown(view, 0, -(view.getHeight() + max));
                return;
            }
            case 0: {
                // This variant uses its own layout but does the same double measurement, popup
                // setup and layer wiring as the camera branch.
                final C820ScanPanel c820ScanPanel = (C820ScanPanel)this.panel;
                final View inflate2 = LayoutInflater.from((Context)c820ScanPanel.contextRef.get()).inflate(R.layout.capture_c820_menu, null);
                final View viewById7 = inflate2.findViewById(R.id.capture_menu_section_1);
                final View viewById8 = inflate2.findViewById(R.id.capture_menu_section_2);
                final View viewById9 = (ImageView)inflate2.findViewById(R.id.capture_menu_back);
                final TextView textView2 = (TextView)inflate2.findViewById(R.id.capture_menu_label);
                final View viewById10 = inflate2.findViewById(R.id.capture_menu_initial);
                final View viewById11 = inflate2.findViewById(R.id.capture_menu_section_3);
                final View viewById12 = inflate2.findViewById(R.id.capture_menu_format_panel);
                final ListView listView2 = (ListView)inflate2.findViewById(R.id.capture_menu_list);
                // Measure both menu states so the popup is tall enough for either.
                inflate2.measure(0, 0);
                final int measuredHeight3 = inflate2.getMeasuredHeight();
                viewById10.setVisibility(8);
                viewById7.setVisibility(0);
                viewById8.setVisibility(0);
                listView2.setVisibility(0);
                inflate2.measure(0, 0);
                final int measuredHeight4 = inflate2.getMeasuredHeight();
                viewById7.setVisibility(8);
                viewById8.setVisibility(8);
                listView2.setVisibility(8);
                viewById10.setVisibility(0);
                final int max2 = Math.max(measuredHeight3, measuredHeight4);
                final PopupWindow popupWindow2 = new PopupWindow(inflate2, ViewGroup.LayoutParams.WRAP_CONTENT, max2, true);
                popupWindow2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow2.setElevation(8.0f);
                popupWindow2.setOutsideTouchable(true);
                // Stop, about and feedback share one listener class, told apart by status 0, 1 and
                // 2.
                inflate2.findViewById(R.id.capture_menu_stop).setOnClickListener(new ScanMenuActionListener(c820ScanPanel, popupWindow2, 0));
                inflate2.findViewById(R.id.capture_menu_about).setOnClickListener(new ScanMenuActionListener(c820ScanPanel, popupWindow2, 1));
                inflate2.findViewById(R.id.capture_menu_feedback).setOnClickListener(new ScanMenuActionListener(c820ScanPanel, popupWindow2, 2));
                inflate2.findViewById(R.id.capture_menu_sections).setOnClickListener(new MenuVisibilityListener(viewById10, textView2, viewById7, viewById8, viewById11, 0));
                inflate2.findViewById(R.id.capture_menu_formats).setOnClickListener(new MenuTextListener(viewById11, textView2, viewById12, 0));
                // The 1D and 2D rows use ScanModeListener, which passes "1D" or "2D" to the
                // C820ScanPanel's showFormats.
                inflate2.findViewById(R.id.capture_menu_1d).setOnClickListener(new ScanModeListener(c820ScanPanel, viewById12, listView2, textView2, 0));
                inflate2.findViewById(R.id.capture_menu_2d).setOnClickListener(new ScanModeListener(c820ScanPanel, viewById12, listView2, textView2, 1));
                viewById9.setOnClickListener(new MenuExpandListener(listView2, viewById12, textView2, viewById11, viewById7, viewById8, viewById10, 0));
                // Same placement as the camera branch: the popup sits directly above the clicked
                // view.
                popupWindow2.showAsDropDown(view, 0, -(view.getHeight() + max2));
                return;
            }
        }
    }
}
