/*
 * Exposes the bound camera's controls through a single accessor.
 */
package lifecycle;

import capture.CameraControls;

/** A camera bound to a lifecycle. */
public interface BoundCamera {
    CameraControls cameraControl();
}
