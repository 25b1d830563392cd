// Stand-in for CameraX's surface configuration type (obfuscated L.M0_2; CameraX is not served).
package L;

public enum M0_2 {
    PRIV,
    YUV
}
