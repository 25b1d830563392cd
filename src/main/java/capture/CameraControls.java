package capture;

/** Controls of a bound camera. */
public interface CameraControls {
}
