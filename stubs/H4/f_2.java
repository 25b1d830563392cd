package H4;

import android.hardware.Camera;

/**
 * Stand-in for the camera-decoding view library's preview callback: hands the next frame to the
 * target a.
 */
public final class f_2 implements Camera.PreviewCallback {
    public C1.i a;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        C1.i target = a;
        a = null;
        if (target != null && data != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            target.a(data, size.width, size.height);
        }
    }
}
