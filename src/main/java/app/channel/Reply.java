/*
 * Callback that receives one decoded reply value, which may be null.
 */
package app.channel;

/** Receives the decoded reply to a plain message sent on a channel. */
public interface Reply {
	void reply(Object reply);
}
