/*
 * Code that holds a plain ImageInfo can reach the camera2 capture result after casting to this
 * class.
 */
package camera2;

import camera.ImageInfo;
import capture.CaptureResultData;

/** Frame information that carries the capture result the frame was taken with. */
public final class Camera2ImageInfo implements ImageInfo {
    public final CaptureResultData captureResult;

    public Camera2ImageInfo(CaptureResultData captureResult) {
        this.captureResult = captureResult;
    }
}
