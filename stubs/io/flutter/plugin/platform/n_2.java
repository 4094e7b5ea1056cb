// Stand-in for the engine's platform-views controller: it creates a plain View for each request of
// a registered view type and keeps the views by id.
package io.flutter.plugin.platform;

import app.channel.ViewCreationRequest;

import android.content.Context;
import android.os.Build;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class n_2 {
	public final Context context;
	public final Set<String> viewTypes = new HashSet<>();
	public final HashMap<Integer, View> views = new HashMap<>();
	/** Whether platform views are composed into the native view hierarchy. */
	public boolean q;
	long nextTextureId;

	public n_2(Context context) {
		this.context = context;
	}

	/** Checks that the device has at least API level minApi. */
	public static void d(int minApi) {
		if (Build.VERSION.SDK_INT < minApi)
			throw new IllegalStateException("Platform views need API level " + minApi);
	}

	/** Checks a creation request: a known direction, a registered type and a free id. */
	public static void a(n_2 controller, ViewCreationRequest request) {
		if (!validDirection(request.direction) || !controller.viewTypes.contains(request.viewType)
				|| controller.views.containsKey(request.viewId))
			throw new IllegalStateException("Bad direction, unregistered type or used id: view " + request.viewId);
	}

	static boolean validDirection(Integer direction) {
		return direction != null && (direction == View.LAYOUT_DIRECTION_LTR || direction == View.LAYOUT_DIRECTION_RTL);
	}

	/** Creates and keeps the view; a view drawn to a texture gets its position and size from the request. */
	public View b(ViewCreationRequest request, boolean texture) {
		// The view is always a plain View, whatever the request's type, whereas the engine's
		// controller has the factory registered for that type create it.
		View view = new View(context);
		view.setLayoutDirection(request.direction);
		if (texture) {
			view.setX((float) request.left);
			view.setY((float) request.top);
			size(view, request.width, request.height);
		}
		views.put(request.viewId, view);
		return view;
	}

	View view(Integer id) {
		View view = views.get(id);
		if (view == null) throw new IllegalStateException("Unknown platform view id: " + id);
		return view;
	}

	static void size(View view, Double width, Double height) {
		view.layout(0, 0, width == null ? 0 : width.intValue(), height == null ? 0 : height.intValue());
	}
}
