/*
 * Drives a scan screen built on a camera view and a capture manager adapter, on top of the shared
 * panel base. bindViews must run before switchCamera or setTorchEnabled, because both use
 * cameraView, which bindViews assigns. A scan cancel goes through the adapter's engine with the
 * adapter's device handle. showFormats instead reads each symbology's state through the base
 * panel's engine and handle, then fills a list that takes the place of the anchor view.
 */
package app.seltevio.ui;

import symbology.Dimension;
import symbology.ScannerModel;
import symbology.Symbology;
import symbology.SymbologyAdapter;
import symbology.SymbologyItem;
import symbology.SymbologyOption;
import symbology.SymbologyRegistry;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvomex.capture.seltevio.client.CaptureManagerAdapter;
import com.belvomex.capture.seltevio.view.SelteVioC820View;

import handlers.UiFeedback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class C820ScanPanel extends BaseScanPanel {
    public ImageButton actionButton;
    public SelteVioC820View cameraView;
    public CaptureManagerAdapter scanner;
    public AlertDialog firstDialog;
    public AlertDialog secondDialog;
    public UiFeedback scanCallback;

    @Override
    public final void onScanCanceled() {
        // Nothing is sent when the adapter or its engine is null.
        if (scanner != null) {
            Log.d("e", "onDataScanCanceled");
            if (scanner.engine != null) {
                scanner.engine.sendScanCanceled(scanner.deviceHandle);
            }
        }
    }

    @Override
    public final void switchCamera() {
        cameraView.pause();
        // Camera id 1 is requested while rearFacing is false and id 0 while it is true. The flag
        // flips only after the barcode view resumes, so here it is still read at its old value.
        cameraView.getCameraSettings().requestedCameraId = !rearFacing ? 1 : 0;
        cameraView.barcodeView.resume();
        rearFacing = !rearFacing;
    }

    @Override
    public final String getTitle() {
        // contextRef holds the context weakly, so this call assumes the reference has not been
        // cleared.
        return ((Context) contextRef.get()).getString(R.string.title_c820_camera);
    }

    @Override
    public final void bindViews(View v) {
        super.bindViews(v);
        cameraView = (SelteVioC820View) v.findViewById(R.id.scan_camera_view_c80_decoder);
        actionButton = (ImageButton) v.findViewById(R.id.btn_torch);
        actionButton.setOnClickListener(new ScanMenuClickListener(this, 0));
        // Below API level 29 (Android 10) the torch button is hidden; 8 is View.GONE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            actionButton.setVisibility(8);
        }
    }

    @Override
    public final void setTorchEnabled(boolean enabled) {
        if (enabled) {
            cameraView.barcodeView.setTorch(true);
        } else {
            cameraView.barcodeView.setTorch(false);
        }
    }

    public final void showFormats(String format, View anchor, ListView listView, TextView tvFormat) {
        SymbologyRegistry symbologyRegistry = SymbologyRegistry.getInstance();
        // Only options for this model in the chosen dimension pass the registry's filter. Any
        // format other than "1D", null included, selects two-dimensional.
        ArrayList<SymbologyOption> filteredSymbologies = SymbologyRegistry.filterSymbologies(ScannerModel.C820, "1D".equals(format) ? Dimension.ONE_DIMENSIONAL : Dimension.TWO_DIMENSIONAL, symbologyRegistry.filter);
        ArrayList<SymbologyItem> items = new ArrayList<>();
        for (SymbologyOption symbologyOption : filteredSymbologies) {
            Symbology symbology = symbologyOption.symbology;
            boolean enabled = symbologyOption.enabled;
            int id = symbology.captureSymbology.getId();
            // The third flag is true for options that are not enabled. The fourth is true for
            // those too, or when the engine reports property value 1 for the id. Because of the
            // short-circuit, getPropertyValue is queried only for enabled options.
            items.add(new SymbologyItem(symbologyOption.symbology.label, id, !enabled, !enabled || engine.getPropertyValue(id, handle) == 1));
        }

        // Entries from the other model's unfiltered list are appended when their devices list
        // lacks ScannerModel.C820. Each is added with flags true and false, so the list also shows
        // symbologies this model does not carry.
        for (SymbologyOption symbologyOption : (ArrayList<SymbologyOption>) SymbologyRegistry.filterSymbologies(ScannerModel.C860, "1D".equals(format) ? Dimension.ONE_DIMENSIONAL : Dimension.TWO_DIMENSIONAL, symbologyRegistry.noFilter)) {
            if (!symbologyOption.symbology.devices.contains(ScannerModel.C820)) {
                Symbology symbology2 = symbologyOption.symbology;
                items.add(new SymbologyItem(symbology2.label, symbology2.captureSymbology.getId(), true, false));
            }
        }

        SymbologyAdapter symbologyAdapter = new SymbologyAdapter((Context) this.contextRef.get(), items);
        symbologyAdapter.listener = new Callback(this, 0);
        listView.setAdapter(symbologyAdapter);
        tvFormat.setText("1D".equals(format) ? ((Context) contextRef.get()).getString(R.string.scan_settings_1d) : ((Context) contextRef.get()).getString(R.string.scan_settings_2d));
        // 8 and 0 are View.GONE and View.VISIBLE: the anchor is hidden and the list is shown in
        // its place.
        anchor.setVisibility(8);
        listView.setVisibility(0);
    }

    public C820ScanPanel(WeakReference contextRef) {
        super(contextRef);
    }
}
