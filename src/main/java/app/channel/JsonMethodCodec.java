/*
 * Converts channel messages, method calls and reply envelopes to and from UTF-8 JSON text using
 * org.json. Every encode path ends in encodeMessage and every decode path starts in decodeMessage,
 * and unwrap turns JSONObject.NULL into null wherever a call argument or envelope slot is read
 * back.
 */
package app.channel;

import app.cache.LocalStore;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * UTF-8 JSON. A method call is {"method", "args"}; its arguments stay JSONObject / JSONArray values,
 * JSON null becomes null. A success envelope is [result], an error envelope [code, message, details(, stack)].
 */
public final class JsonMethodCodec implements MessageCodec, MethodCodec {
	public static final JsonMethodCodec INSTANCE = new JsonMethodCodec();

	@Override
	public ByteBuffer encodeMessage(Object message) {
		if (message == null) return null;
		// A null from wrap means the value has no JSON form, and that is rejected rather than
		// sent.
		Object json = JSONObject.wrap(message);
		if (json == null) throw new IllegalArgumentException("Not encodable as JSON: " + message);
		// A bare string needs quote to become a JSON string literal, because its own toString has
		// no quotes. Example: hi is sent as "hi".
		String text = json instanceof String ? JSONObject.quote((String) json) : json.toString();
		return ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public Object decodeMessage(ByteBuffer message) {
		if (message == null) return null;
		// Copying the remaining bytes moves the buffer's position to its limit, so the same buffer
		// cannot be decoded a second time.
		byte[] bytes = new byte[message.remaining()];
		message.get(bytes);
		try {
			JSONTokener tokener = new JSONTokener(new String(bytes, StandardCharsets.UTF_8));
			Object value = tokener.nextValue();
			// Text after the first value, as in 1 2, is rejected rather than ignored.
			if (tokener.more()) throw new IllegalArgumentException("Invalid JSON");
			// A top-level JSON null is returned as JSONObject.NULL, not as null.
			return value;
		} catch (JSONException e) {
			throw new IllegalArgumentException("Invalid JSON", e);
		}
	}

	private static Object unwrap(Object value) {
		return value == JSONObject.NULL ? null : value;
	}

	@Override
	public ByteBuffer encodeMethodCall(LocalStore call) {
		try {
			// Null arguments go out as JSON null, because wrap turns null into JSONObject.NULL.
			return encodeMessage(new JSONObject().put("method", call.primary).put("args", JSONObject.wrap(call.secondary)));
		} catch (JSONException e) {
			throw new IllegalArgumentException("Invalid JSON", e);
		}
	}

	@Override
	public LocalStore decodeMethodCall(ByteBuffer call) {
		Object json = decodeMessage(call);
		if (json instanceof JSONObject && ((JSONObject) json).opt("method") instanceof String) {
			JSONObject object = (JSONObject) json;
			return new LocalStore(0, object.opt("method"), unwrap(object.opt("args")));
		}
		throw new IllegalArgumentException("Invalid method call: " + json);
	}

	@Override
	public ByteBuffer encodeSuccessEnvelope(Object result) {
		return encodeMessage(new JSONArray().put(JSONObject.wrap(result)));
	}

	@Override
	public ByteBuffer encodeErrorEnvelope(String code, String message, Object details, String stackTrace) {
		JSONArray envelope = new JSONArray().put(code).put(JSONObject.wrap(message)).put(JSONObject.wrap(details));
		return encodeMessage(stackTrace == null ? envelope : envelope.put(stackTrace));
	}

	@Override
	public Object decodeEnvelope(ByteBuffer envelope) {
		Object json = decodeMessage(envelope);
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			// One element is a success. Two elements, or three or more without a string code, fall
			// through to the invalid-envelope error, and a fourth stack element is never read.
			if (array.length() == 1) return unwrap(array.opt(0));
			if (array.length() >= 3 && array.opt(0) instanceof String)
				throw new Failure((String) array.opt(0), (String) unwrap(array.opt(1)), unwrap(array.opt(2)));
		}
		throw new IllegalArgumentException("Invalid envelope: " + json);
	}
}
