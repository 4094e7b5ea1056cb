/*
 * Checked exception that keeps a message and the underlying cause of a camera failure.
 */
package app.camera;

/** A camera that cannot be opened or described. */
public final class CameraUnavailableException extends Exception {
    public CameraUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
