/*
 * Immutable pairing of an ImageCaptureException with the id of the request or stage it belongs to.
 */
package app.capture;

import app.camera.ImageCaptureException;

/** A capture failure tagged with the request (or stage) id it belongs to. */
public final class CaptureError {
    public final int id;
    public final ImageCaptureException exception;

    public CaptureError(int id, ImageCaptureException exception) {
        this.id = id;
        this.exception = exception;
    }
}
