/*
 * Checked exception for a failed still capture; it keeps the message and the cause.
 */
package app.camera;

/** A still capture that failed. */
public final class ImageCaptureException extends Exception {
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
