package C1;

/**
 * Stand-in for the camera-decoding view library's preview callback: one preview frame (NV21).
 */
public interface i {
    void a(byte[] data, int width, int height);
}
