package camera;

/** What is known of a camera frame. */
public interface ImageInfo {
}
