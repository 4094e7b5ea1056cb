/*
 * Camera image contract: dimensions, capture info, and close inherited from CameraResource to
 * release the image.
 */
package app.camera;

import app.imageinfo.CameraImageInfo;

/** An acquired camera image; close() gives its buffer back to the reader. */
public interface ImageProxy extends CameraResource {
    int getWidth();

    int getHeight();

    CameraImageInfo getImageInfo();
}
