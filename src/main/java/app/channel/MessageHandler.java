/*
 * Callback for one decoded plain message, answered through the given LocalStore.
 */
package app.channel;

import app.cache.LocalStore;

/** Handles a decoded plain message; the answer goes back through reply.reply(value). */
public interface MessageHandler {
	void onMethodCall(Object message, LocalStore reply);
}
