/*
 * Four camera2 AWB states have cases; any other int, -1 for example, becomes UNKNOWN rather than
 * throwing.
 */
package capture;

import android.hardware.camera2.CaptureResult;

/** Auto-white-balance state of a capture result. */
public enum AwbState {
    INACTIVE, SEARCHING, CONVERGED, LOCKED, UNKNOWN;

    public static AwbState of(int value) {
        switch (value) {
            case CaptureResult.CONTROL_AWB_STATE_INACTIVE: return INACTIVE;
            case CaptureResult.CONTROL_AWB_STATE_SEARCHING: return SEARCHING;
            case CaptureResult.CONTROL_AWB_STATE_CONVERGED: return CONVERGED;
            case CaptureResult.CONTROL_AWB_STATE_LOCKED: return LOCKED;
            default: return UNKNOWN;
        }
    }
}
