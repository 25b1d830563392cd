/*
 * Runs a scan screen on the phone camera, sharing the base panel's engine, handle and context.
 * Camera facing and torch requests go straight to the reader, and scan cancels go to the engine.
 * showBarcodeTypes fills a symbology list for one dimension, and that list replaces an anchor
 * view. showSettingsDialog offers a two-button dialog, and both buttons end by finishing the
 * activity.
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
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import reader.Reader;
import settings.CameraFacing;
import java.util.ArrayList;

/**
 * Scan panel for the phone camera, which decodes through reader.
 */
public final class CameraScanPanel extends BaseScanPanel {
    public static final int DEFAULT_MODE = 0;

    public Reader reader;
    public String activationId;
    public DecodeResultHandler decodeHandler;
    /**
     * Symbology of the most recent decode.
     */
    public String lastSymbology;
    /**
     * Data of the last decode seen in continuous mode. DecodeResultHandler compares each new
     * result with it to skip repeats.
     */
    public byte[] lastData;

    @Override
    public final void onScanCanceled() {
        engine.sendScanCanceled(handle);
    }

    @Override
    public final void switchCamera() {
        // rearFacing is flipped after setCameraFacing gets the value chosen from its old state.
        reader.setCameraFacing(rearFacing ? CameraFacing.REAR_FACING : CameraFacing.FRONT_FACING);
        rearFacing = !rearFacing;
    }

    @Override
    public final String getTitle() {
        return ((Context) contextRef.get()).getString(R.string.title_mobile_camera);
    }

    @Override
    public final void bindViews(View view) {
        super.bindViews(view);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.btn_torch);
        // Shown on every API level, unlike the C820 panel, which hides this button below Android
        // 10.
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(new ScanMenuClickListener(this, 1));
    }

    @Override
    public final void setTorchEnabled(boolean enabled) {
        Reader reader = this.reader;
        // Torch requests made before a reader is set are ignored.
        if (reader != null) {
            reader.setTorch(enabled);
        }
    }

    public final void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) contextRef.get());
        builder.setTitle(R.string.title_mobile_camera);
        builder.setMessage(R.string.dialog_mobile_camera_settings);
        // Both buttons dismiss the dialog and finish the activity; only the positive one opens an
        // external page first.
        builder.setPositiveButton(R.string.capture_contact, new ContactDialogListener(this, 0));
        builder.setNegativeButton(R.string.dialog_no, new ContactDialogListener(this, 1));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public final void showBarcodeTypes(String str, View view, ListView listView, TextView textView) {
        SymbologyRegistry symbologyRegistry = SymbologyRegistry.getInstance();
        // Uses the C860 model's unfiltered list; any format other than "1D" selects
        // two-dimensional.
        ArrayList<SymbologyOption> arrayList = SymbologyRegistry.filterSymbologies(ScannerModel.C860, "1D".equals(str) ? Dimension.ONE_DIMENSIONAL : Dimension.TWO_DIMENSIONAL, symbologyRegistry.noFilter);
        ArrayList<SymbologyItem> arrayList2 = new ArrayList<>();
        for (SymbologyOption symbologyOption : arrayList) {
            Symbology symbology = symbologyOption.symbology;
            boolean enabled = symbologyOption.enabled;
            int id = symbology.captureSymbology.getId();
            // The fourth flag is forced true for options that are not enabled, so the engine is
            // queried only for enabled ones.
            arrayList2.add(new SymbologyItem(symbologyOption.symbology.label, id, !enabled, !enabled || engine.getPropertyValue(id, handle) == 1));
        }

        SymbologyAdapter symbologyAdapter = new SymbologyAdapter((Context) this.contextRef.get(), arrayList2);
        symbologyAdapter.listener = new Callback(this, 1);
        listView.setAdapter(symbologyAdapter);
        textView.setText("1D".equals(str) ? ((Context) contextRef.get()).getString(R.string.scan_settings_1d) : ((Context) contextRef.get()).getString(R.string.scan_settings_2d));
        // View.GONE (8) hides the anchor while the list takes its place.
        view.setVisibility(8);
        listView.setVisibility(View.VISIBLE);
    }

    public CameraScanPanel(WeakReference contextRef) {
        super(contextRef);
    }
}
