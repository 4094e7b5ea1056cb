/*
 * Holds the callback that the framework's answer to one key event is passed to; the field is
 * final, so a reply serves exactly one callback.
 */
package keys;

import support.KeyEventCallback;

/** Waits for the framework's answer to one key event and hands it to callback. */
public final class KeyEventReply {
	public final KeyEventCallback callback;

	public KeyEventReply(KeyEventCallback callback) {
		this.callback = callback;
	}
}
