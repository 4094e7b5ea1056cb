/*
 * Immutable description of a use case's output geometry; equals, hashCode and toString cover all
 * three fields, so instances compare and print by value.
 */
package app.camera;

import android.graphics.Rect;
import android.util.Size;

import java.util.Objects;

/** Resolution of a use case's output, its crop rectangle and rotation; compared by value. */
public final class CropInfo {
    public final Size resolution;
    public final Rect cropRect;
    public final int rotationDegrees;

    public CropInfo(Size resolution, Rect cropRect, int rotationDegrees) {
        this.resolution = resolution;
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CropInfo)) return false;
        CropInfo c = (CropInfo) o;
        // Objects.equals lets a null resolution or crop rectangle equal another null.
        return Objects.equals(resolution, c.resolution) && Objects.equals(cropRect, c.cropRect)
                && rotationDegrees == c.rotationDegrees;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal instances hash alike, as map keys require.
        return Objects.hash(resolution, cropRect, rotationDegrees);
    }

    @Override
    public String toString() {
        return "CropInfo{resolution=" + resolution + ", cropRect=" + cropRect + ", rotationDegrees="
                + rotationDegrees + "}";
    }
}
