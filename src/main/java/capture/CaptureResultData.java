/*
 * Keeps the raw ints and converts them at each accessor call. A value that no enum case matches
 * reads as UNKNOWN there, rather than failing at construction.
 */
package capture;

/** The 3A states of a capture result, as camera2 reports them (CaptureResult.CONTROL_*_STATE values). */
public final class CaptureResultData {
    private final int afState;
    private final int aeState;
    private final int awbState;

    public CaptureResultData(int afState, int aeState, int awbState) {
        this.afState = afState;
        this.aeState = aeState;
        this.awbState = awbState;
    }

    public AfState afState() {
        return AfState.of(afState);
    }

    public AeState aeState() {
        return AeState.of(aeState);
    }

    public AwbState awbState() {
        return AwbState.of(awbState);
    }
}
