/*
 * Wraps one named channel on a BinaryMessenger: setPigeonCallback installs a LocalStore dispatcher
 * for incoming messages, and send encodes an outgoing message with the codec and decodes the reply
 * for a callback. For send to work, codec must implement MessageCodec.
 */
package app.bridge;

import app.cache.LocalStore;
import app.channel.MessageCodec;
import app.channel.MessageHandler;
import app.channel.Reply;
import app.local.BinaryMessenger;

/** A named channel on a messenger; codec is a MethodCodec and a MessageCodec. */
public final class PluginHandler {
	public final BinaryMessenger messenger;
	public final String name;
	public final Object codec;

	public PluginHandler(BinaryMessenger messenger, String name, Object codec, Object taskQueue, int flags) {
		this.messenger = messenger;
		this.name = name;
		this.codec = codec;
	}

	/**
	 * Registers a dispatcher store for the handler: kind 26 for a plain-message MessageHandler, the
	 * method-call dispatcher (kind 0) for any other handler. null unregisters the channel.
	 */
	public void setPigeonCallback(Object handler) {
		messenger.setMessageHandler(name, handler == null ? null : new LocalStore(handler instanceof MessageHandler ? 26 : 0, handler, this));
	}

	/** Sends a plain message; the decoded reply goes to callback, a Reply or a messaging.MessageHandler. */
	public void send(Object message, Object callback) {
		MessageCodec messageCodec = (MessageCodec) codec;
		// Without a callback the messenger gets a null reply handler, so the reply is not decoded.
		messenger.send(name, messageCodec.encodeMessage(message), callback == null ? null : bytes -> {
			Object reply = messageCodec.decodeMessage(bytes);
			// A callback that is neither a Reply nor a messaging.MessageHandler fails with
			// ClassCastException once the reply arrives.
			if (callback instanceof Reply) ((Reply) callback).reply(reply);
			else ((messaging.MessageHandler) callback).onMessage(reply);
		});
	}
}
