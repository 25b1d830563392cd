package camera;

import android.util.Size;
import android.view.Surface;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * The camera's request for an output surface of a given resolution. The provider supplies one
 * surface; the result callback runs on its executor once the camera no longer needs it.
 */
public final class SurfaceRequest {
    public final Size resolution;
    private Surface surface;
    private Executor executor;
    private Consumer<Object> resultCallback;
    private boolean invalidated;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public void supplySurface(Surface surface, Executor executor, Consumer<Object> resultCallback) {
        if (this.surface != null) {
            throw new IllegalStateException("A surface was already supplied");
        }
        this.surface = surface;
        this.executor = executor;
        this.resultCallback = resultCallback;
    }

    public Surface getSurface() {
        return surface;
    }

    /** The camera is done with the supplied surface: the provider's callback is told so. */
    public void release() {
        if (surface != null) {
            executor.execute(() -> resultCallback.accept(this));
        }
    }

    /** The provider's surface went away: this request can no longer be served. */
    public void invalidate() {
        invalidated = true;
    }

    public boolean isInvalidated() {
        return invalidated;
    }
}
