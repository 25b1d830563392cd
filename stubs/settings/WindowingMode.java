package settings;

/**
 * Stand-in for the camera decoder SDK's decode window modes.
 */
public enum WindowingMode {
    OFF,
    CENTERING,
    WINDOWING
}
