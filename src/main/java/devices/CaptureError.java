/*
 * Holds the immutable code, extra value and message of an error reply; DeviceRecord sends code -15
 * with extra 0 for unsupported properties.
 */
package devices;

/**
 * An error sent back to the capture service in a response.
 */
public final class CaptureError {
    public final int code;
    public final int extra;
    public final String message;

    public CaptureError(int code, int extra, String message) {
        this.code = code;
        this.extra = extra;
        this.message = message;
    }
}
