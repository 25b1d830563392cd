package com.belvomex.capture.seltevio.zxing.scanner.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import app.seltevio.ui.TaskRunner;

/**
 * Stand-in for the camera-decoding view library's auto-focus manager: focus() focuses unless a
 * focus is running, and each finished focus schedules the next one.
 */
public final class AutoFocusManager {
    public static final long FOCUS_INTERVAL_MS = 2000L;
    public final Camera camera;
    public boolean focusing;
    private boolean stopped;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TaskRunner refocus = new TaskRunner(new Refocus(this), 3);

    public AutoFocusManager(Camera camera) {
        this.camera = camera;
    }

    public final void focus() {
        if (stopped || focusing) {
            return;
        }
        focusing = true;
        try {
            camera.autoFocus((success, focused) -> handler.postDelayed(refocus, FOCUS_INTERVAL_MS));
        } catch (RuntimeException e) {
            focusing = false;
        }
    }

    public final void stop() {
        stopped = true;
        handler.removeCallbacks(refocus);
    }
}
