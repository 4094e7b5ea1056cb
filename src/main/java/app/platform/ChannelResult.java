/*
 * Sends the outcome of one method call back as bytes: success and error encode through the codec
 * reached via the dispatcher's secondary, while notImplemented replies with null.
 */
package app.platform;

import app.bridge.PluginHandler;
import app.cache.LocalStore;
import app.channel.MethodCodec;
import app.reply.BinaryReply;

/**
 * Kind 1: the result of one incoming method call. Each answer is encoded with the codec of the
 * dispatcher's channel (its secondary) and sent through reply; notImplemented sends an empty reply.
 */
public class ChannelResult {
	private final LocalStore dispatcher;
	private final BinaryReply reply;

	public ChannelResult(int kind, LocalStore dispatcher, BinaryReply reply) {
		this.dispatcher = dispatcher;
		this.reply = reply;
	}

	private MethodCodec codec() {
		// Looked up on every answer rather than cached; a secondary that is not a PluginHandler,
		// or a codec that is not a MethodCodec, fails with ClassCastException.
		return (MethodCodec) ((PluginHandler) dispatcher.secondary).codec;
	}

	public void success(Object result) {
		reply.reply(codec().encodeSuccessEnvelope(result));
	}

	public void error(Object details, String code, String message) {
		// Arguments are reordered: callers give details first, but the codec takes code, message,
		// then details.
		reply.reply(codec().encodeErrorEnvelope(code, message, details, null));
	}

	public void notImplemented() {
		reply.reply(null);
	}
}
