/*
 * Channels are named by string; send passes a ByteBuffer message with a reply callback, and
 * setMessageHandler binds a handler to a channel.
 */
package app.local;

import app.channel.BinaryMessageHandler;
import app.reply.BinaryReply;

import java.nio.ByteBuffer;

/** Carries encoded messages between named channels and the handlers registered on them. */
public interface BinaryMessenger {
	void send(String channel, ByteBuffer message, BinaryReply reply);

	/** A null handler unregisters the channel. */
	void setMessageHandler(String channel, BinaryMessageHandler handler);
}
