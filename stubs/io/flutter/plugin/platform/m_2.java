// Stand-in for the engine's platform-views channel handler: it applies each request to the views
// kept by the controller n_2 in field a.
package io.flutter.plugin.platform;

import app.callbacks.ResultForwarder;
import app.channel.ViewCreationRequest;
import app.channel.ViewResizeRequest;
import app.channel.ViewTouch;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class m_2 {
	public Object a;

	public m_2(n_2 controller) {
		a = controller;
	}

	private n_2 controller() {
		return (n_2) a;
	}

	/** Creates a view drawn to a texture and returns the texture id. */
	public long d(ViewCreationRequest request) {
		n_2.d(Build.VERSION_CODES.M);
		n_2.a(controller(), request);
		controller().b(request, true);
		return controller().nextTextureId++;
	}

	/** Moves a view. */
	public void g(Integer viewId, Double top, Double left) {
		View view = controller().view(viewId);
		view.setX(left.floatValue());
		view.setY(top.floatValue());
	}

	public void j(ViewResizeRequest request, ResultForwarder done) {
		View view = controller().view(request.viewId);
		n_2.size(view, request.width, request.height);
		done.resized(view.getWidth(), view.getHeight());
	}

	public void c(int viewId) {
		controller().view(viewId).clearFocus();
	}

	/** Dispatches the touch to the view as a MotionEvent at the first pointer's x and y (coords 7 and 8). */
	public void h(ViewTouch touch) {
		// Only the first pointer reaches the view, with no button state, precision, device or
		// source, where the engine's handler builds the MotionEvent from every pointer the touch
		// carries.
		List<?> coords = (List<?>) ((List<?>) touch.pointerCoords).get(0);
		MotionEvent event = MotionEvent.obtain(touch.downTime.longValue(), touch.eventTime.longValue(), touch.action,
				((Number) coords.get(7)).floatValue(), ((Number) coords.get(8)).floatValue(), touch.metaState);
		controller().view(touch.viewId).dispatchTouchEvent(event);
		event.recycle();
	}

	public void k(int viewId, int direction) {
		if (!n_2.validDirection(direction))
			throw new IllegalStateException("Unknown direction " + direction + " for view " + viewId);
		controller().view(viewId).setLayoutDirection(direction);
	}

	public void e(int viewId) {
		if (controller().views.remove(viewId) == null)
			throw new IllegalStateException("Unknown platform view id: " + viewId);
	}
}
