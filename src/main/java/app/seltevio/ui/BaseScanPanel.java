/*
 * Shares the button wiring and scan feedback of scan screens. bindViews looks up the common views
 * and gives each button a PanelClickListener tagged 0, 1 or 2. Subclasses supply the title and the
 * camera, torch and cancel actions. pauseScan shows the feedback view and hides it again
 * FEEDBACK_MS later on the main thread.
 */
package app.seltevio.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.capture.engine.BaseCaptureEngine;

/**
 * Controller of a scan screen: the device it scans for, its mode, and the buttons every screen has
 * (cancel, torch, camera switch, title). contextRef holds the activity.
 */
public abstract class BaseScanPanel {
    public static final long FEEDBACK_MS = 300L;
    /**
     * A raw WeakReference, so the activity can be collected while the panel still exists. Callers
     * must cast what get returns and check it for null.
     */
    public final WeakReference contextRef;
    public BaseCaptureEngine engine;
    public int handle;
    public boolean continuousMode;
    // Starts false; see switchCamera in the panels.
    public boolean rearFacing;
    public boolean torchOn;
    public ImageButton torchButton;
    public View feedbackView;

    public BaseScanPanel(WeakReference contextRef) {
        this.contextRef = contextRef;
    }

    public void bindViews(View view) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(getTitle());
        view.findViewById(R.id.btn_cancel).setOnClickListener(new PanelClickListener(this, 0));
        // torchButton and feedbackView are assigned only here, so both stay null until bindViews
        // runs.
        torchButton = (ImageButton) view.findViewById(R.id.btn_flash);
        torchButton.setOnClickListener(new PanelClickListener(this, 1));
        view.findViewById(R.id.btn_switch_camera).setOnClickListener(new PanelClickListener(this, 2));
        feedbackView = view.findViewById(R.id.scan_feedback);
    }

    public abstract String getTitle();

    public abstract void switchCamera();

    public abstract void setTorchEnabled(boolean enabled);

    public abstract void onScanCanceled();

    /**
     * Marks a reported code: the preview is covered for a moment.
     */
    public void pauseScan() {
        View view = feedbackView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // The lambda captures the local view, so the hide applies to the view that was shown
            // even if feedbackView changes meanwhile. It runs on the main looper whatever thread
            // called.
            new Handler(Looper.getMainLooper()).postDelayed(() -> view.setVisibility(View.GONE), FEEDBACK_MS);
        }
    }
}
