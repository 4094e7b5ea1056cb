/*
 * A plain HashMap keyed by cursor name, presized by the caller.
 */
package app.cursor;

import java.util.HashMap;

/** Web cursor name to PointerIcon type. */
public final class CursorIdMap extends HashMap<String, Integer> {
	public CursorIdMap(int initialCapacity) {
		super(initialCapacity);
	}
}
