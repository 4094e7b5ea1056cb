/*
 * Encodes channel values in a compact binary form in which each value is a type byte plus a
 * payload, lists and maps nest recursively, and calls and envelopes are sequences of such values.
 * Out writes into a growing byte array. read, size and bytes decode from a ByteBuffer after in()
 * sets it to little-endian, and every decoder rejects leftover bytes.
 */
package app.channel;

import app.cache.LocalStore;

import plugin.SizeMessage;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Little-endian type byte and value: 0 null, 1 true, 2 false, 3 int32, 4 int64, 6 float64 (8-aligned),
 * 7 string, 8 bytes, 12 list, 13 map, 128 SizeMessage as [width, height]. Sizes: 1 byte below 254,
 * else 254 + 2 or 255 + 4 bytes. Call: name, arguments. Envelope: 0 result, or 1 code message details (stack).
 */
public final class StandardMethodCodec implements MessageCodec, MethodCodec {
	public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

	private static final class Out extends ByteArrayOutputStream {
		void number(long value, int bytes) {
			// Writes the low byte first, and write keeps only the low 8 bits of its argument.
			for (int i = 0; i < bytes; i++) write((int) (value >> (8 * i)));
		}

		void size(int size) {
			// Example: a 300-byte string gets the length prefix 254, 0x2C, 0x01, while a 253-byte
			// string needs only the single byte 253.
			if (size < 254) write(size);
			else if (size <= 0xffff) { write(254); number(size, 2); }
			else { write(255); number(size, 4); }
		}

		void bytes(int type, byte[] bytes) {
			write(type);
			size(bytes.length);
			write(bytes, 0, bytes.length);
		}

		Out value(Object value) {
			if (value == null) write(0);
			else if (value instanceof Boolean) write((Boolean) value ? 1 : 2);
			else if (value instanceof Integer || value instanceof Short || value instanceof Byte) { write(3); number(((Number) value).intValue(), 4); }
			else if (value instanceof Long) { write(4); number((Long) value, 8); }
			else if (value instanceof Double || value instanceof Float) {
				write(6);
				while (count % 8 != 0) write(0);
				number(Double.doubleToLongBits(((Number) value).doubleValue()), 8);
			} else if (value instanceof String) bytes(7, ((String) value).getBytes(StandardCharsets.UTF_8));
			else if (value instanceof byte[]) bytes(8, (byte[]) value);
			else if (value instanceof List) {
				write(12);
				size(((List<?>) value).size());
				for (Object item : (List<?>) value) value(item);
			} else if (value instanceof Map) {
				write(13);
				size(((Map<?, ?>) value).size());
				// value returns this, so a key and its value are written back to back, and entries
				// come out in the map's own iteration order.
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) value(entry.getKey()).value(entry.getValue());
			} else if (value instanceof SizeMessage) {
				write(128);
				value(Arrays.asList(((SizeMessage) value).width, ((SizeMessage) value).height));
			} else throw new IllegalArgumentException("Unsupported value: " + value);
			return this;
		}

		ByteBuffer buffer() {
			return ByteBuffer.wrap(toByteArray());
		}
	}

	private static int size(ByteBuffer in) {
		// Masked to 0 to 255 so that the 254 and 255 markers are not read as negative.
		int size = in.get() & 0xff;
		return size < 254 ? size : size == 254 ? in.getChar() : in.getInt();
	}

	private static byte[] bytes(ByteBuffer in) {
		byte[] bytes = new byte[size(in)];
		in.get(bytes);
		return bytes;
	}

	private static Long toLong(Object number) {
		return number == null ? null : ((Number) number).longValue();
	}

	private static Object read(ByteBuffer in) {
		// Masked so that type 128 matches its case. Any type byte not listed, for example 5, ends
		// in Message corrupted.
		switch (in.get() & 0xff) {
			case 0: return null;
			case 1: return true;
			case 2: return false;
			case 3: return in.getInt();
			case 4: return in.getLong();
			case 6:
				while (in.position() % 8 != 0) in.get();
				return in.getDouble();
			case 7: return new String(bytes(in), StandardCharsets.UTF_8);
			case 8: return bytes(in);
			case 12: {
				int size = size(in);
				ArrayList<Object> list = new ArrayList<>(size);
				for (int i = 0; i < size; i++) list.add(read(in));
				return list;
			}
			case 13: {
				int size = size(in);
				HashMap<Object, Object> map = new HashMap<>();
				// The key is read before the value because Java evaluates arguments left to right,
				// and a repeated key keeps its last value.
				for (int i = 0; i < size; i++) map.put(read(in), read(in));
				return map;
			}
			case 128: {
				List<?> fields = (List<?>) read(in);
				// A field decodes as Integer or Long depending on its encoded width, so toLong
				// normalizes both and passes null through.
				return new SizeMessage(toLong(fields.get(0)), toLong(fields.get(1)));
			}
			default: throw new IllegalArgumentException("Message corrupted");
		}
	}

	private static ByteBuffer in(ByteBuffer buffer) {
		return buffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	@Override
	public ByteBuffer encodeMessage(Object message) {
		return message == null ? null : new Out().value(message).buffer();
	}

	@Override
	public Object decodeMessage(ByteBuffer message) {
		if (message == null) return null;
		Object value = read(in(message));
		if (message.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
		return value;
	}

	@Override
	public ByteBuffer encodeMethodCall(LocalStore call) {
		return new Out().value(call.primary).value(call.secondary).buffer();
	}

	@Override
	public LocalStore decodeMethodCall(ByteBuffer call) {
		Object method = read(in(call));
		Object arguments = read(call);
		if (method instanceof String && !call.hasRemaining()) return new LocalStore(0, method, arguments);
		throw new IllegalArgumentException("Method call corrupted");
	}

	@Override
	public ByteBuffer encodeSuccessEnvelope(Object result) {
		Out out = new Out();
		// The 0 is a bare flag byte, not a type byte, so it is written directly instead of through
		// value.
		out.write(0);
		return out.value(result).buffer();
	}

	@Override
	public ByteBuffer encodeErrorEnvelope(String code, String message, Object details, String stackTrace) {
		Out out = new Out();
		out.write(1);
		out.value(code).value(message).value(details);
		return (stackTrace == null ? out : out.value(stackTrace)).buffer();
	}

	@Override
	public Object decodeEnvelope(ByteBuffer envelope) {
		int flag = in(envelope).get();
		Object first = read(envelope);
		if (flag == 0 && !envelope.hasRemaining()) return first;
		if (flag == 1 && first instanceof String) {
			Object message = read(envelope);
			Object details = read(envelope);
			// An optional stack trace is read only to consume it and is then discarded.
			if (envelope.hasRemaining()) read(envelope);
			// Failure is thrown only when nothing trails the envelope and the message is a string
			// or null. Any other shape, including a success flag followed by trailing bytes,
			// becomes Envelope corrupted.
			if (!envelope.hasRemaining() && (message == null || message instanceof String))
				throw new Failure((String) first, (String) message, details);
		}
		throw new IllegalArgumentException("Envelope corrupted");
	}
}
