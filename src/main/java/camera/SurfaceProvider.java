/*
 * A single-method callback that receives each SurfaceRequest.
 */
package camera;

/** Gives the camera a surface for each surface request. */
public interface SurfaceProvider {
    void provideSurface(SurfaceRequest request);
}
