/*
 * Checked exception with a fixed message and no cause.
 */
package scanner;

/** No camera is bound. */
public final class CameraUnavailableException extends Exception {
    public CameraUnavailableException() {
        super("No camera is bound");
    }
}
