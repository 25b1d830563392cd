/*
 * Turns camera2's integer AF state into an enum. Any value without a case becomes UNKNOWN, so an
 * out-of-range int never throws.
 */
package capture;

import android.hardware.camera2.CaptureResult;

/** Auto-focus state of a capture result. */
public enum AfState {
    INACTIVE, PASSIVE_SCAN, PASSIVE_FOCUSED, ACTIVE_SCAN, LOCKED_FOCUSED, LOCKED_NOT_FOCUSED, PASSIVE_UNFOCUSED, UNKNOWN;

    public static AfState of(int value) {
        switch (value) {
            case CaptureResult.CONTROL_AF_STATE_INACTIVE: return INACTIVE;
            case CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN: return PASSIVE_SCAN;
            case CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED: return PASSIVE_FOCUSED;
            case CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN: return ACTIVE_SCAN;
            // The locked cases swap word order: CONTROL_AF_STATE_FOCUSED_LOCKED maps to
            // LOCKED_FOCUSED, and NOT_FOCUSED_LOCKED maps to LOCKED_NOT_FOCUSED.
            case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED: return LOCKED_FOCUSED;
            case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED: return LOCKED_NOT_FOCUSED;
            case CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED: return PASSIVE_UNFOCUSED;
            default: return UNKNOWN;
        }
    }
}
