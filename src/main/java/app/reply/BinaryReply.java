/*
 * Reply callback that takes raw bytes; the default send forwards to reply, so one lambda can serve
 * both interfaces.
 */
package app.reply;

import app.channel.ReplySink;

import java.nio.ByteBuffer;

/** The messenger's reply callback; as a ReplySink, send is the same as reply. */
public interface BinaryReply extends ReplySink {
	void reply(ByteBuffer reply);

	@Override
	default void send(ByteBuffer reply) {
		reply(reply);
	}
}
