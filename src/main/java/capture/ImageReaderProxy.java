package capture;

import camera.ImageProxy;

/** A source of camera frames. */
public interface ImageReaderProxy {
    /** The newest frame, or null when none is ready. */
    ImageProxy acquireLatestImage();
}
