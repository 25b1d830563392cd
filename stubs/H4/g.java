package H4;

import android.hardware.Camera;

/**
 * Stand-in for the camera-decoding view library's camera manager (camera1): a the open camera, e
 * whether it is previewing, n the one-shot preview callback.
 */
public final class g {
    public Camera a;
    public boolean e;
    public final f_2 n = new f_2();
    public b_2 focus;

    public final void open(int cameraId) {
        a = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
    }

    public final void startPreview() {
        if (a != null && !e) {
            a.startPreview();
            e = true;
            focus = new b_2(a);
            focus.a();
        }
    }

    public final void setTorch(boolean on) {
        if (a != null) {
            Camera.Parameters parameters = a.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            a.setParameters(parameters);
        }
    }

    public final void close() {
        if (focus != null) {
            focus.stop();
            focus = null;
        }
        if (a != null) {
            if (e) {
                a.stopPreview();
                e = false;
            }
            a.release();
            a = null;
        }
    }
}
