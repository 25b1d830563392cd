package camera;

/**
 * Stand-in for the camera-decoding view library's decode mode (library not usable here): none, one
 * result, or results until stopped.
 */
public enum DecodeMode {
    NONE,
    SINGLE,
    CONTINUOUS
}
