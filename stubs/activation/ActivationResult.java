package activation;

/**
 * Stand-in for the camera decoder SDK's activation results.
 */
public enum ActivationResult {
    SUCCESS(0),
    FAILED(1),
    FAILED_BLANK_ID(2);

    public final int code;

    ActivationResult(int code) {
        this.code = code;
    }

    public static ActivationResult fromCode(int code) {
        for (ActivationResult result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return FAILED;
    }
}
