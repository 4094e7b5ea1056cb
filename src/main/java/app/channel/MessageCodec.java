/*
 * Converts a plain message object to its byte form and back.
 */
package app.channel;

import java.nio.ByteBuffer;

/** Encodes plain messages; null stays null both ways. */
public interface MessageCodec {
	ByteBuffer encodeMessage(Object message);

	Object decodeMessage(ByteBuffer message);
}
