// Stand-in for the engine's messenger with the framework on its far side: it keeps one handler per
// channel, hands each sent message to that channel's handler and the handler's reply back to the
// sender. A channel without a handler answers with an empty reply.
package io.flutter.embedding.engine.dart;

import app.channel.BinaryMessageHandler;
import app.local.BinaryMessenger;
import app.reply.BinaryReply;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

public final class LoopbackMessenger implements BinaryMessenger {
	private final ConcurrentHashMap<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();

	@Override
	public void setMessageHandler(String channel, BinaryMessageHandler handler) {
		if (handler == null) handlers.remove(channel);
		else handlers.put(channel, handler);
	}

	@Override
	public void send(String channel, ByteBuffer message, BinaryReply reply) {
		BinaryMessageHandler handler = handlers.get(channel);
		// A sender that wants no answer gets none.
		BinaryReply target = reply != null ? reply : bytes -> {};
		if (handler == null) target.reply(null);
		else handler.onMessage(message, target);
	}
}
