/*
 * Turns camera2's integer AE state into an enum. Any value without a case, -1 for example, becomes
 * UNKNOWN instead of throwing.
 */
package capture;

import android.hardware.camera2.CaptureResult;

/** Auto-exposure state of a capture result. */
public enum AeState {
    INACTIVE, SEARCHING, CONVERGED, LOCKED, FLASH_REQUIRED, PRECAPTURE, UNKNOWN;

    public static AeState of(int value) {
        switch (value) {
            case CaptureResult.CONTROL_AE_STATE_INACTIVE: return INACTIVE;
            case CaptureResult.CONTROL_AE_STATE_SEARCHING: return SEARCHING;
            case CaptureResult.CONTROL_AE_STATE_CONVERGED: return CONVERGED;
            case CaptureResult.CONTROL_AE_STATE_LOCKED: return LOCKED;
            case CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED: return FLASH_REQUIRED;
            case CaptureResult.CONTROL_AE_STATE_PRECAPTURE: return PRECAPTURE;
            // This fallback means CaptureResultData.aeState always returns a constant.
            default: return UNKNOWN;
        }
    }
}
