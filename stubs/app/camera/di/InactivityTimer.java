package app.camera.di;

import android.os.Handler;
import android.os.Looper;

import app.seltevio.ui.TaskRunner;

/**
 * Stand-in for the camera-decoding view library's inactivity timer: finishes the capture screen
 * after five minutes without start or cancel.
 */
public final class InactivityTimer {
    public static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TaskRunner finish;

    public InactivityTimer(CaptureManager manager) {
        this.finish = new TaskRunner(manager, 2);
    }

    public final void start() {
        cancel();
        handler.postDelayed(finish, INACTIVITY_DELAY_MS);
    }

    public final void cancel() {
        handler.removeCallbacks(finish);
    }
}
