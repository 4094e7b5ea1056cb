/*
 * Moves images from an image reader into a local deque within two limits: the number of images
 * announced but not yet acquired, and the reader's capacity. All state is guarded by lock, and one
 * call drains as much as both limits allow.
 */
package images;

import app.camera.ImageProxy;
import app.imaging.ImageReaderProxy;

import java.util.ArrayDeque;

/**
 * Counts images the reader announced and not yet acquired, then acquires them into images while
 * the reader still has room (it holds at most getMaxImages() images at once).
 */
public final class CountingImageReader {
    public final Object lock = new Object();
    /**
     * Decremented only under lock, and only once per image actually acquired.
     */
    public int incomingImageCount;
    public final ArrayDeque<ImageProxy> images = new ArrayDeque<>();

    public void onImageIncoming(ImageReaderProxy reader) {
        synchronized (lock) {
            // Example: getMaxImages() is 2, the count is 3 and the deque is empty; two images are
            // acquired and the count is left at 1.
            while (incomingImageCount > 0 && images.size() < reader.getMaxImages()) {
                ImageProxy image;
                try {
                    image = reader.acquireNextImage();
                } catch (IllegalStateException e) {
                    // Ends the call with the count unchanged, so a later call tries again for the
                    // same announced images.
                    return;
                }
                // A null image also ends the call without changing the count.
                if (image == null) return;
                incomingImageCount--;
                images.add(image);
            }
        }
    }
}
