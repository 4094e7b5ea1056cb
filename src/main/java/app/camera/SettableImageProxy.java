/*
 * Decorates an ImageProxy with its own size and image info, while the buffer stays with the
 * wrapped image.
 */
package app.camera;

import android.util.Size;

import app.imageinfo.CameraImageInfo;

/** An image with its own size and image info; closing it closes the wrapped image. */
public final class SettableImageProxy implements ImageProxy {
    private final ImageProxy image;
    private final Size size;
    private final CameraImageInfo info;

    public SettableImageProxy(ImageProxy image, Size size, CameraImageInfo info) {
        this.image = image;
        this.size = size;
        this.info = info;
    }

    @Override
    public int getWidth() {
        // Reports the stored size, not the wrapped image's own width.
        return size.getWidth();
    }

    @Override
    public int getHeight() {
        return size.getHeight();
    }

    @Override
    public CameraImageInfo getImageInfo() {
        return info;
    }

    @Override
    public void close() {
        // Closing this also closes the wrapped image, so neither should be used afterwards.
        image.close();
    }
}
