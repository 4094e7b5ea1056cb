/*
 * Stores the list it is given without copying it, so later changes made to that list show through
 * here.
 */
package app.window.info;

import android.graphics.Rect;

import java.util.List;

/** A window's layout: the bounds of its display features (folds, hinges). */
public final class LayoutInfo {
    public final List<Rect> displayFeatures;

    public LayoutInfo(List<Rect> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
