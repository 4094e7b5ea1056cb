/*
 * Minimal contract for camera objects that hold resources until they are closed.
 */
package app.camera;

/** A camera-side resource (an image, a reader) released by close(). */
public interface CameraResource {
    void close();
}
