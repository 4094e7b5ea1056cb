/*
 * Callback told which ImageReaderProxy has an image ready to acquire.
 */
package app.imaging;

public interface ImageAvailableListener {
    void onImageAvailable(ImageReaderProxy reader);
}
