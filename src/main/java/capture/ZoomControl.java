/*
 * Extends CameraControls with one extra call that sets the zoom ratio.
 */
package capture;

/** Camera controls that can zoom. */
public interface ZoomControl extends CameraControls {
    void setZoomRatio(float ratio);
}
