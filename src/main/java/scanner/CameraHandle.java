/*
 * Final wrapper that fixes one camera controller at construction; it never changes.
 */
package scanner;

/** The scanner's handle on its camera controller. */
public final class CameraHandle {
    public final CameraController controller;

    public CameraHandle(CameraController controller) {
        this.controller = controller;
    }
}
