/*
 * Stores the caller's responder array itself, without copying, in the order events reach them.
 */
package app.keyboard;

import app.keys.KeyResponder;

/** The key responders in the order they see key events; the first one keeps the pressed-key state. */
public final class KeyboardManager {
	public final KeyResponder[] responders;

	public KeyboardManager(KeyResponder... responders) {
		this.responders = responders;
	}
}
