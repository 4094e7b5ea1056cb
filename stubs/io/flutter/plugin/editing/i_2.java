// Stand-in for the engine's text-input plugin: the input view (a), its InputMethodManager (b) and
// AutofillManager (c), the input target (e), the client's configuration (f), the autofill
// configurations (g), the editing state (h) and the client rect (l).
package io.flutter.plugin.editing;

import app.channel.EditingState;
import app.channel.InputConfig;
import app.editing.InputTargetInfo;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

public class i_2 {
	/** The editing state and the plugin listening to it. */
	public static final class State {
		public EditingState value;
		public i_2 listener;

		/** Stops listener from listening. */
		public void e(i_2 plugin) {
			if (listener == plugin) listener = null;
		}
	}

	public final View a;
	public final InputMethodManager b;
	public final AutofillManager c;
	public InputTargetInfo e = new InputTargetInfo(1, 0);
	public InputConfig f;
	public HashMap<Integer, InputConfig> g;
	public final State h = new State();
	public Rect l;

	public i_2(View view) {
		a = view;
		b = view.getContext().getSystemService(InputMethodManager.class);
		c = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? view.getContext().getSystemService(AutofillManager.class) : null;
	}

	/** Tells autofill that the current client's field was left. */
	public void d() {
		if (c != null && f != null && f.autofill != null) c.notifyViewExited(a, f.autofill.uniqueId.hashCode());
	}

	/** Keeps the autofill configuration of configuration by its virtual id, or none without autofill. */
	public void e(InputConfig configuration) {
		g = null;
		if (configuration == null || configuration.autofill == null) return;
		g = new HashMap<>();
		g.put(configuration.autofill.uniqueId.hashCode(), configuration);
	}
}
