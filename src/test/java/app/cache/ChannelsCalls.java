/*
 * Test helper that sends one encoded method call through a BinaryMessenger and turns whatever
 * comes back into the decoded result, an "error: " string, or a marker for an empty reply or no
 * reply at all.
 */
package app.cache;

import app.channel.MethodCodec;
import app.local.BinaryMessenger;

import java.nio.ByteBuffer;

/** Sends one encoded method call as the framework would and decodes the reply. */
public final class ChannelsCalls {
	/** The result, "error: <message>", "none" for the empty reply or "no reply". */
	public static Object call(BinaryMessenger m, String channel, MethodCodec codec, String method, Object args) {
		ByteBuffer[] reply = new ByteBuffer[1];
		boolean[] replied = new boolean[1];
		m.send(channel, codec.encodeMethodCall(new LocalStore(0, method, args)), bytes -> {
			replied[0] = true;
			reply[0] = bytes;
		});
		// Only a reply delivered before send returns is seen here, so a messenger that answers
		// later always gives "no reply".
		if (!replied[0]) return "no reply";
		if (reply[0] == null) return "none";
		try {
			return codec.decodeEnvelope(reply[0]);
		} catch (MethodCodec.Failure failure) {
			return "error: " + failure.getMessage();
		}
	}
}
