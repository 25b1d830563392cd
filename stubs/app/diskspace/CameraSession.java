package app.diskspace;

import android.content.Context;

import camera2.Camera2Controller;

/**
 * Stand-in for the camera decoder SDK's camera session: the shared controller and context, and a
 * lifecycle that closes the camera when the screen stops and opens it again when it resumes.
 */
public final class CameraSession {
    public static CameraSession instance;
    public static Context context;
    public static Camera2Controller controller;
    public static final Lifecycle lifecycle = new Lifecycle();

    public static final class Lifecycle {
        public void resume() {
            Camera2Controller camera = controller;
            if (camera != null && camera.textureView != null && !camera.cameraOpened) {
                camera.openPreview(camera.facing, camera.textureView, camera.useFrontCamera);
            }
        }

        public void pause() {
            Camera2Controller camera = controller;
            if (camera != null) {
                camera.closeCamera();
            }
        }
    }
}
