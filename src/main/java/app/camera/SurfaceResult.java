/*
 * Immutable outcome of a surface request: a result code and the surface it concerns.
 */
package app.camera;

import android.view.Surface;

/** Outcome of a surface request: code 0 = the surface was used, 1 = the request was cancelled. */
public final class SurfaceResult {
    public final int code;
    public final Surface surface;

    public SurfaceResult(int code, Surface surface) {
        this.code = code;
        this.surface = surface;
    }
}
