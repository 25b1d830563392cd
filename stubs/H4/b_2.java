package H4;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import app.seltevio.ui.TaskRunner;

/**
 * Stand-in for the camera-decoding view library's auto-focus manager: a() focuses unless a focus
 * is running (b), and each finished focus schedules the next one.
 */
public final class b_2 {
    public static final long FOCUS_INTERVAL_MS = 2000L;
    public final Camera camera;
    public boolean b;
    private boolean stopped;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TaskRunner refocus = new TaskRunner(new a_2(this), 3);

    public b_2(Camera camera) {
        this.camera = camera;
    }

    public final void a() {
        if (stopped || b) {
            return;
        }
        b = true;
        try {
            camera.autoFocus((success, focused) -> handler.postDelayed(refocus, FOCUS_INTERVAL_MS));
        } catch (RuntimeException e) {
            b = false;
        }
    }

    public final void stop() {
        stopped = true;
        handler.removeCallbacks(refocus);
    }
}
