/*
 * Translates text-input channel calls into changes on the plugin's fields: client and
 * platform-view calls set a new input target, editing-state calls replace the stored value, and
 * most of them then call restartInput. The geometry call turns an editable's size and 4x4
 * transform into a screen rectangle.
 */
package app.input;

import app.channel.EditingState;
import app.channel.InputConfig;
import app.editing.InputTargetInfo;

import android.graphics.Rect;

import io.flutter.plugin.editing.i_2;

/** Applies the text-input channel's client, editing-state and geometry calls to the text-input plugin. */
public final class TextInputBridge {
	public final i_2 plugin;

	public TextInputBridge(i_2 plugin) {
		this.plugin = plugin;
	}

	public void setPlatformViewClient(int platformViewId, boolean usesVirtualDisplay) {
		// The target kind is 3 for a virtual-display view and 4 otherwise; only the
		// virtual-display case restarts input.
		plugin.e = new InputTargetInfo(usesVirtualDisplay ? 3 : 4, platformViewId);
		if (usesVirtualDisplay) plugin.b.restartInput(plugin.a);
	}

	/** A new client: the old one's autofill session ends, the editing state listens to the plugin again. */
	public void setClient(int clientId, InputConfig configuration) {
		plugin.d();
		plugin.e = new InputTargetInfo(2, clientId);
		plugin.f = configuration;
		plugin.h.listener = plugin;
		plugin.e(configuration);
		plugin.b.restartInput(plugin.a);
	}

	public void setEditingState(EditingState state) {
		plugin.h.value = state;
		plugin.b.restartInput(plugin.a);
	}

	/** The client rect is the bounding box of the width x height box mapped by the column-major 4x4 transform. */
	public void setEditableSizeAndTransform(double width, double height, double[] transform) {
		// Bounds start inverted so that the first corner sets all four of them.
		double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
		for (int corner = 0; corner < 4; corner++) {
			// The corner bits give the four box corners: 0 is (0,0), 1 is (width,0), 2 is
			// (0,height) and 3 is (width,height).
			double x = (corner & 1) * width, y = (corner >> 1) * height;
			// Column-major indexing is column*4+row, so row 3 (elements 3, 7, 15) gives w and row
			// 0 gives x; z is 0, so the z column, elements 8 to 11, never contributes, and
			// dividing by w applies perspective.
			double w = transform[3] * x + transform[7] * y + transform[15];
			double px = (transform[0] * x + transform[4] * y + transform[12]) / w, py = (transform[1] * x + transform[5] * y + transform[13]) / w;
			box[0] = Math.min(box[0], px);
			box[1] = Math.min(box[1], py);
			box[2] = Math.max(box[2], px);
			box[3] = Math.max(box[3], py);
		}
		// Flooring the minimum and ceiling the maximum keeps the rect covering the box, e.g.
		// identity with translation (10,20) and a 100.5 by 40 box gives Rect(10,20,111,60).
		plugin.l = new Rect((int) Math.floor(box[0]), (int) Math.floor(box[1]), (int) Math.ceil(box[2]), (int) Math.ceil(box[3]));
	}
}
