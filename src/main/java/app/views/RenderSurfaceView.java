/*
 * Declares a view that adds no behaviour of its own and has only a Context constructor, so it is
 * built in code rather than inflated from layout XML.
 */
package app.views;

import app.cursor.PointerTarget;

import android.content.Context;
import android.view.View;

/** The view the app renders into; View.setPointerIcon makes it the cursor channel's PointerTarget. */
public class RenderSurfaceView extends View implements PointerTarget {
	public RenderSurfaceView(Context context) {
		super(context);
	}
}
