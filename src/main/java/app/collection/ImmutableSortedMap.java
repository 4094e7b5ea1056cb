/*
 * Wraps a TreeMap that no method changes after construction. insert and remove build a full copy,
 * costing time and space proportional to the size, and older instances keep their contents.
 */
package app.collection;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/** Sorted map that is never changed in place: insert and remove return a new map. */
public final class ImmutableSortedMap implements Iterable<Map.Entry> {
	private final TreeMap map;

	/** A null comparator orders the keys by their natural order. */
	public ImmutableSortedMap(Comparator comparator) {
		map = new TreeMap(comparator);
	}

	private ImmutableSortedMap(TreeMap map) {
		this.map = map;
	}

	public Object get(Object key) {
		return map.get(key);
	}

	public int size() {
		return map.size();
	}

	public ImmutableSortedMap insert(Object key, Object value) {
		// Because map is a SortedMap, this copy keeps the comparator instead of falling back to
		// natural order.
		TreeMap copy = new TreeMap(map);
		copy.put(key, value);
		return new ImmutableSortedMap(copy);
	}

	public ImmutableSortedMap remove(Object key) {
		// Returns the same instance when the key is absent, so an identity check tells whether
		// anything was removed.
		if (!map.containsKey(key)) return this;
		TreeMap copy = new TreeMap(map);
		copy.remove(key);
		return new ImmutableSortedMap(copy);
	}

	@Override
	public Iterator<Map.Entry> iterator() {
		// Entries come through an unmodifiable view, so calling remove on the iterator throws
		// UnsupportedOperationException.
		return Collections.unmodifiableMap(map).entrySet().iterator();
	}

	/** Entries whose key is at or after the given key, in order. */
	public Iterator iteratorFrom(Object key) {
		return Collections.unmodifiableMap(map.tailMap(key, true)).entrySet().iterator();
	}
}
