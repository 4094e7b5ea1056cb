/*
 * Wraps capture metadata and answers rotation queries from it; a null metadata makes
 * getRotationDegrees throw NullPointerException.
 */
package app.imageinfo;

import app.metadata.CaptureMetadata;

/** The image info an ImageProxy reports, read from its capture metadata. */
public final class CameraImageInfo {
    public final CaptureMetadata metadata;

    public CameraImageInfo(CaptureMetadata metadata) {
        this.metadata = metadata;
    }

    public int getRotationDegrees() {
        return metadata.rotationDegrees;
    }
}
