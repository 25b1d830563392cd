/*
 * Two operations: reading the frame's ImageInfo and closing the frame.
 */
package camera;

/** A camera frame held open until closed. */
public interface ImageProxy {
    ImageInfo getImageInfo();

    void close();
}
