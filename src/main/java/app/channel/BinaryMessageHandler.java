/*
 * Receives an undecoded message buffer together with the reply that answers it.
 */
package app.channel;

import app.reply.BinaryReply;

import java.nio.ByteBuffer;

public interface BinaryMessageHandler {
	void onMessage(ByteBuffer message, BinaryReply reply);
}
