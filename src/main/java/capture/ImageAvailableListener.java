/*
 * Callback interface that receives the reader once a new frame is ready.
 */
package capture;

/** Told when an image reader has a new frame. */
public interface ImageAvailableListener {
    void onImageAvailable(ImageReaderProxy reader);
}
