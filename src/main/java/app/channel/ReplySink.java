/*
 * Callback that receives the already encoded bytes of one reply.
 */
package app.channel;

import java.nio.ByteBuffer;

/** Takes the encoded reply to one message. */
public interface ReplySink {
	void send(ByteBuffer reply);
}
