/*
 * Single-method callback that applies a PointerIcon to a view.
 */
package app.cursor;

import android.view.PointerIcon;

/** The view whose mouse pointer icon the cursor channel sets. */
public interface PointerTarget {
	void setPointerIcon(PointerIcon icon);
}
