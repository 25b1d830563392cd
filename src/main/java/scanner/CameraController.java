/*
 * Mutable holder whose camera field callers set directly once a camera is bound.
 */
package scanner;

import lifecycle.BoundCamera;

/** The scanner's camera: null until one is bound. */
public final class CameraController {
    public BoundCamera camera;
}
