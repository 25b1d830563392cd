/*
 * cameraDevice and cameraOpened on the controller are written at each state change. cameraLock is
 * released once per open: in onOpened, or in close when opening never finished.
 */
package camera2;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.view.Surface;

import device.util.Logger2;

/**
 * Camera device state: an opened camera gets its preview session (preview surface and analysis
 * frames), on a new surface when the one held was released at stop; a disconnected or failed one
 * is closed. Each releases the lock openCamera took. A closed camera leaves the controller without
 * a device, so a resumed screen opens it again.
 */
public final class DeviceStateCallback extends CameraDevice.StateCallback {
    public final Camera2Controller camera;

    public DeviceStateCallback(Camera2Controller camera) {
        this.camera = camera;
    }

    @Override
    public void onOpened(CameraDevice device) {
        // The lock is released before the session is set up, so a failure below still leaves it
        // free.
        camera.cameraDevice = device;
        camera.cameraOpened = true;
        camera.cameraLock.release();
        try {
            if (camera.surface == null || !camera.surface.isValid()) {
                camera.surface = new Surface(camera.textureView.getSurfaceTexture());
            }
            // Both the preview surface and the analysis reader are targets, so each preview frame
            // also reaches the reader.
            camera.requestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            camera.requestBuilder.addTarget(camera.surface);
            camera.requestBuilder.addTarget(camera.analysisReader.getSurface());
            camera.createPreviewSession(camera.surface);
        } catch (CameraAccessException | RuntimeException e) {
            Logger2.logException(e);
        }
    }

    @Override
    public void onDisconnected(CameraDevice device) {
        close(device);
    }

    @Override
    public void onError(CameraDevice device, int error) {
        Logger2.logMessage("Camera error: " + error);
        close(device);
    }

    @Override
    public void onClosed(CameraDevice device) {
        camera.cameraDevice = null;
        camera.cameraOpened = false;
    }

    private void close(CameraDevice device) {
        // A camera that fails while opening still holds the lock openCamera took.
        if (!camera.cameraOpened) {
            camera.cameraLock.release();
        }
        device.close();
        camera.cameraDevice = null;
        camera.cameraOpened = false;
    }
}
