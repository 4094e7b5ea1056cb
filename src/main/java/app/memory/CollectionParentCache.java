/*
 * Keeps an in-memory map from collection id to the encoded parent paths seen with it; both methods
 * lock on this object.
 */
package app.memory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.encoding.PathCodec;
import app.model.ResourcePath;

/** Remembers, for each collection id, the parent paths it was seen under. */
public final class CollectionParentCache {
	private final HashMap<String, HashSet<String>> parents = new HashMap<>();

	/** The int names the kind of cache; only the in-memory kind 1 exists. */
	public CollectionParentCache(int kind) {
	}

	/** Records the collection path; true if its id and parent pair was new. */
	public synchronized boolean add(ResourcePath collectionPath) {
		// E.g. rooms/r1/messages files the encoded rooms/r1 under messages, and a second add of
		// the same path returns false.
		return parents.computeIfAbsent(collectionPath.getLastSegment(), k -> new HashSet<>())
				.add(PathCodec.encode(collectionPath.popLast()));
	}

	public synchronized List<String> collectionIds() {
		// Returns a copy that callers may change; the order follows the HashMap and is
		// unspecified.
		return new ArrayList<>(parents.keySet());
	}
}
