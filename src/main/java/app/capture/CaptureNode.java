/*
 * Routes capture output: onImageAcquired forwards an image to output while a request is current,
 * and onCaptureFailed passes each error to the input's consumer.
 */
package app.capture;

import app.camera.ImageProxy;
import app.functions.Consumer;
import app.imaging.ImageReaderProxy;

/**
 * Matches images from the reader to the request being captured. readerProxy is the reader wrapper
 * that tags images (LocalStore kind 21); images go to output, errors to input's errorConsumer.
 */
public final class CaptureNode {
    /**
     * Public and mutable; null means no request is waiting for an image.
     */
    public Object currentRequest;
    public ImageReaderProxy readerProxy;
    public final CaptureInput input;
    private final Consumer output;

    public CaptureNode(CaptureInput input, Consumer output) {
        this.input = input;
        this.output = output;
    }

    /** An image with no request waiting for it is closed and dropped. */
    public void onImageAcquired(ImageProxy image) {
        // A forwarded image is not closed here, so output then owns it and must close it.
        if (currentRequest == null) image.close();
        else output.accept(image);
    }

    public void onCaptureFailed(CaptureError error) {
        input.errorConsumer.accept(error);
    }
}
