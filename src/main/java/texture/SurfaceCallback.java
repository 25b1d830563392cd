/*
 * When the Flutter surface producer reports cleanup, the camera surface request given at
 * construction is invalidated; nothing else is done.
 */
package texture;

import camera.SurfaceRequest;
import io.flutter.view.TextureRegistry;

/** Invalidates the camera's surface request when the Flutter surface is cleaned up. */
public final class SurfaceCallback implements TextureRegistry.SurfaceProducer.Callback {
    private final SurfaceRequest request;
    private final int kind;

    public SurfaceCallback(SurfaceRequest request, int kind) {
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void onSurfaceCleanup() {
        request.invalidate();
    }
}
