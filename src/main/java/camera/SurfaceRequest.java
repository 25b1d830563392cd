/*
 * Holds the requested resolution and, once supplied, the surface; the invalidated flag is
 * separate, one-way state.
 */
package camera;

import android.util.Size;
import android.view.Surface;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * The camera's request for an output surface of a given resolution. The provider supplies one
 * surface.
 */
public final class SurfaceRequest {
    public final Size resolution;
    private Surface surface;
    private boolean invalidated;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public void supplySurface(Surface surface, Executor executor, Consumer<Object> resultCallback) {
        // Only the first non-null surface is kept: a second one throws, while a null one leaves
        // the request open to a later supply.
        if (this.surface != null) {
            throw new IllegalStateException("A surface was already supplied");
        }
        this.surface = surface;
    }

    /**
     * This is null until a surface has been supplied.
     */
    public Surface getSurface() {
        return surface;
    }

    /** The provider's surface went away: this request can no longer be served. */
    public void invalidate() {
        // Nothing here clears the flag, so once invalidated a request stays invalidated.
        invalidated = true;
    }

    public boolean isInvalidated() {
        return invalidated;
    }
}
