/*
 * Defines a method channel's wire format: a call is encoded by one side and decoded by the other,
 * and it is answered by a success or error envelope that decodeEnvelope reverses.
 */
package app.channel;

import app.cache.LocalStore;

import java.nio.ByteBuffer;

/** Encodes method calls (a LocalStore: name in primary, arguments in secondary) and their reply envelopes. */
public interface MethodCodec {
	ByteBuffer encodeMethodCall(LocalStore call);

	/** Throws IllegalArgumentException on bytes that hold no method call. */
	LocalStore decodeMethodCall(ByteBuffer call);

	ByteBuffer encodeSuccessEnvelope(Object result);

	/** stackTrace may be null, and is then left out. */
	ByteBuffer encodeErrorEnvelope(String code, String message, Object details, String stackTrace);

	/** A failed handler: code "error", the exception message and its stack trace. */
	default ByteBuffer encodeErrorEnvelope(String message, String stackTrace) {
		// On this path details is always null.
		return encodeErrorEnvelope("error", message, null, stackTrace);
	}

	/** Returns the result of a success envelope and throws Failure for an error envelope. */
	Object decodeEnvelope(ByteBuffer envelope);

	/** An error envelope read back. */
	final class Failure extends RuntimeException {
		/**
		 * details may be any decoded value, including null, and the error message is the
		 * exception's getMessage().
		 */
		public final String code;
		public final Object details;

		public Failure(String code, String message, Object details) {
			super(message);
			this.code = code;
			this.details = details;
		}
	}
}
