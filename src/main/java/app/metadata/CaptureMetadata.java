/*
 * Bundles the per-image capture facts that CameraImageInfo reads: timestamp, tags and rotation in
 * degrees, all fixed once built.
 */
package app.metadata;

import app.imaging.TagBundle;

/** Metadata fixed for one image: timestamp in ns (null if unknown), tags and rotation. */
public final class CaptureMetadata {
    public final Long timestamp;
    public final TagBundle tagBundle;
    public final int rotationDegrees;

    public CaptureMetadata(Long timestamp, TagBundle tagBundle, int rotationDegrees) {
        this.timestamp = timestamp;
        this.tagBundle = tagBundle;
        this.rotationDegrees = rotationDegrees;
    }
}
