/*
 * Adapts an Android ImageReader to the ImageReaderProxy interface. Most calls go straight to the
 * reader. Acquired Images are wrapped as ImageProxy objects that carry a CameraImageInfo built
 * from the image's timestamp. The image-available callback is rerouted so the listener runs on the
 * caller's executor and receives this proxy.
 */
package app.cache;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import app.camera.ImageProxy;
import app.imageinfo.CameraImageInfo;
import app.imaging.ImageAvailableListener;
import app.imaging.ImageReaderProxy;
import app.imaging.TagBundle;
import app.metadata.CaptureMetadata;

import java.util.concurrent.Executor;

/** An ImageReaderProxy over Android's ImageReader. */
public final class SourceHandle implements ImageReaderProxy {
    private final ImageReader reader;

    public SourceHandle(ImageReader reader) {
        this.reader = reader;
    }

    @Override
    public ImageProxy acquireLatestImage() {
        // acquireLatestImage discards older queued images and returns the newest one.
        return wrap(reader.acquireLatestImage());
    }

    @Override
    public ImageProxy acquireNextImage() {
        return wrap(reader.acquireNextImage());
    }

    private static ImageProxy wrap(Image image) {
        // When no image is ready the reader returns null, and so does the proxy.
        if (image == null) return null;
        // The info is built once per image and shared by every getImageInfo call.
        CameraImageInfo info = new CameraImageInfo(new CaptureMetadata(image.getTimestamp(), TagBundle.EMPTY, 0));
        return new ImageProxy() {
            public int getWidth() { return image.getWidth(); }
            public int getHeight() { return image.getHeight(); }
            public CameraImageInfo getImageInfo() { return info; }
            // Closing gives the buffer back to the reader; images left open count against
            // getMaxImages.
            public void close() { image.close(); }
        };
    }

    @Override
    public void close() {
        reader.close();
    }

    @Override
    public int getImageFormat() {
        return reader.getImageFormat();
    }

    @Override
    public int getHeight() {
        return reader.getHeight();
    }

    @Override
    public int getWidth() {
        return reader.getWidth();
    }

    @Override
    public int getMaxImages() {
        return reader.getMaxImages();
    }

    @Override
    public Surface getSurface() {
        return reader.getSurface();
    }

    /** The reader's callback arrives on the main looper and is handed to the listener on executor. */
    @Override
    public void addListener(ImageAvailableListener listener, Executor executor) {
        // Each call creates a new Handler; setting a listener again replaces the previous one on
        // the reader.
        reader.setOnImageAvailableListener(
                r -> executor.execute(() -> listener.onImageAvailable(this)), new Handler(Looper.getMainLooper()));
    }

    @Override
    public void clearOnImageAvailableListener() {
        // Null for both the listener and the handler removes the reader's callback.
        reader.setOnImageAvailableListener(null, null);
    }
}
