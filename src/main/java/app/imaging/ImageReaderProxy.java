/*
 * Describes the reader contract: images are taken with acquireLatestImage or acquireNextImage,
 * described by width, height, format and max count, fed through getSurface, and announced to a
 * listener on the given executor.
 */
package app.imaging;

import android.view.Surface;

import app.camera.ImageProxy;

import java.util.concurrent.Executor;

/** A source of camera images (Android's ImageReader or a wrapper around one). */
public interface ImageReaderProxy {
    ImageProxy acquireLatestImage();

    ImageProxy acquireNextImage();

    void close();

    int getImageFormat();

    int getHeight();

    int getWidth();

    int getMaxImages();

    Surface getSurface();

    void addListener(ImageAvailableListener listener, Executor executor);

    void clearOnImageAvailableListener();
}
