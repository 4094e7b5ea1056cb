/*
 * Single-method callback; the reply arrives typed as Object, so each handler casts it itself.
 */
package messaging;

/** Receives the decoded reply to a message this side sent. */
public interface MessageHandler {
	void onMessage(Object reply);
}
