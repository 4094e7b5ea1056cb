package app.encoding;

import app.model.BasePath;
import app.model.ResourcePath;

/**
 * Resource paths as stored in the path columns: each segment is followed by \u0001\u0001, and a
 * \u0001 inside a segment is written \u0001\u0011. Encoded paths sort like their segment lists, and
 * every path below a collection starts with the collection's encoding.
 */
public final class PathCodec {
	public static String encode(BasePath path) {
		StringBuilder out = new StringBuilder();
		for (String segment : path.segments) {
			out.append(segment.replace("\u0001", "\u0001\u0011")).append("\u0001\u0001");
		}
		return out.toString();
	}

	public static ResourcePath decodeResourcePath(String encoded) {
		ResourcePath path = ResourcePath.EMPTY;
		StringBuilder segment = new StringBuilder();
		for (int i = 0; i < encoded.length(); i++) {
			char c = encoded.charAt(i);
			char next = c == 1 && i + 1 < encoded.length() ? encoded.charAt(++i) : 0;
			if (c != 1) {
				segment.append(c);
			} else if (next == 1) {
				path = (ResourcePath) path.append(segment.toString());
				segment.setLength(0);
			} else if (next == 0x11) {
				segment.append(c);
			} else {
				throw new IllegalArgumentException("Invalid encoded resource path: \"" + encoded + "\"");
			}
		}
		if (segment.length() > 0) throw new IllegalArgumentException("Invalid encoded resource path: \"" + encoded + "\"");
		return path;
	}

	/** The smallest string above every string that starts with the given non-empty prefix. */
	public static String prefixSuccessor(String prefix) {
		int last = prefix.length() - 1;
		return prefix.substring(0, last) + (char) (prefix.charAt(last) + 1);
	}
}
