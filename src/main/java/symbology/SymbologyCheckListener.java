/*
 * Reacts to a symbology switch being toggled by recording the new state on the item. When the
 * adapter has a Callback, it writes the state to the panel's engine as property value 1 or 0 and
 * then re-reads the engine's supported symbologies. Callback kind 0 rebuilds the camera view's
 * decoder factory from that list; any other kind sends an enable or disable call for each known id
 * to the panel's reader.
 */
package symbology;

import reader.Reader;

import app.camera.di.DecoderFactory;
import app.capture.engine.C860Engine;
import app.seltevio.ui.C820ScanPanel;
import app.seltevio.ui.CameraScanPanel;
import app.seltevio.ui.Callback;

import device.util.Logger2;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.Set;

/**
 * Forwards a row's switch change to the owning panel's engine and reader.
 */
public final class SymbologyCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SymbologyAdapter owner;
    public final SymbologyItem item;

    public SymbologyCheckListener(SymbologyAdapter symbologyAdapter, SymbologyItem symbologyItem) {
        this.owner = symbologyAdapter;
        this.item = symbologyItem;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SymbologyItem symbologyItem = this.item;
        // The item is updated even when no callback is set, so the row keeps the new state when it
        // is rebound.
        symbologyItem.checked = isChecked;
        Callback callback = this.owner.listener;
        if (callback != null) {
            switch (callback.kind) {
                case 0:
                    C820ScanPanel c820ScanPanel = (C820ScanPanel) callback.target;
                    c820ScanPanel.engine.setPropertyValue(symbologyItem.symbologyId, isChecked ? 1 : 0, c820ScanPanel.handle);
                    // Read back after the write, so the decoder factory reflects the engine's
                    // whole current state and not just this one change.
                    ArrayList enabledSymbologies = c820ScanPanel.engine.getSupportedSymbologies(c820ScanPanel.handle);
                    c820ScanPanel.cameraView.setDecoderFactory(new DecoderFactory(enabledSymbologies));
                    return;
                default:
                    CameraScanPanel cameraScanPanel = (CameraScanPanel) callback.target;
                    cameraScanPanel.engine.setPropertyValue(symbologyItem.symbologyId, isChecked ? 1 : 0, cameraScanPanel.handle);
                    Reader decoder = cameraScanPanel.reader;
                    ArrayList panelSymbologies = cameraScanPanel.engine.getSupportedSymbologies(cameraScanPanel.handle);
                    // Push the enabled state of every known symbology to the decoder.
                    for (Integer num : (Set<Integer>) C860Engine.symbologyIds.keySet()) {
                        int intValue = num.intValue();
                        // The map key is looked up in the engine's list as a Long value.
                        if (panelSymbologies.contains(Long.valueOf(intValue))) {
                            // Each id is sent on its own and failures are only logged, so one
                            // failing id does not stop the rest of the loop.
                            try {
                                decoder.enableSymbologies(new int[]{intValue});
                            } catch (Exception e) {
                                Logger2.log(e);
                            }
                        } else {
                            try {
                                decoder.disableSymbologies(new int[]{intValue});
                            } catch (Exception e) {
                                Logger2.log(e);
                            }
                        }
                    }
                    return;
            }
        }
    }
}
