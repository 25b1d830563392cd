/*
 * Whatever result the camera reports, accept releases the surface, so the surface must not be used
 * after this callback runs.
 */
package surface;

import android.view.Surface;
import java.util.function.Consumer;

/** Releases a supplied surface once the camera is done with it. */
public final class SurfaceResultCallback implements Consumer<Object> {
    private final Surface surface;
    private final int kind;

    public SurfaceResultCallback(Surface surface, int kind) {
        this.surface = surface;
        this.kind = kind;
    }

    @Override
    public void accept(Object result) {
        surface.release();
    }
}
