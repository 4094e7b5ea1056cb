/*
 * Implements IndexManager in memory, except that collection parents are written through to SQLite
 * and reloaded from it at construction. The known groups come from the parent cache, offsets
 * decide which group is due next, and entries follows found documents. Every method except
 * addToCollectionParentIndex is synchronized on this manager.
 */
package index;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.collection.ImmutableSortedMap;
import app.encoding.PathCodec;
import app.local.ParentIndexWriter;
import app.local.SQLitePersistence;
import app.memory.CollectionParentCache;
import app.model.ResourcePath;
import model.DocumentKey;
import model.IndexOffset;
import model.MutableDocument;
import model.SnapshotVersion;

/**
 * The collection groups are the collection ids the parent index has seen (written through to
 * collection_parents). offsets keeps each group's offset, least recently updated first; entries
 * keeps the indexed read time of each found document.
 */
public final class LocalIndexManager implements IndexManager {
	/**
	 * Insertion order is update order, so the first key is the group updated longest ago.
	 */
	public final LinkedHashMap<String, IndexOffset> offsets = new LinkedHashMap<>();
	/**
	 * A document that is no longer found loses its entry, so only found documents appear here.
	 */
	public final HashMap<DocumentKey, SnapshotVersion> entries = new HashMap<>();
	private final CollectionParentCache parents = new CollectionParentCache(1);
	private final ParentIndexWriter parentWriter;

	public LocalIndexManager(SQLitePersistence persistence) {
		// The statement is compiled once and handed to the writer. INSERT OR REPLACE replaces a
		// conflicting row instead of failing. Each stored row is rebuilt into a full collection
		// path by decoding the parent and appending the collection id.
		parentWriter = new ParentIndexWriter(1, parents,
				persistence.db.compileStatement("INSERT OR REPLACE INTO collection_parents (collection_id, parent) VALUES (?, ?)"));
		// Collections recorded earlier, for example by the schema migration, are known from the start.
		persistence.query("SELECT collection_id, parent FROM collection_parents").forEach(
				row -> parents.add((ResourcePath) PathCodec.decodeResourcePath(row.getString(1)).append(row.getString(0))));
	}

	@Override
	public void addToCollectionParentIndex(ResourcePath collectionPath) {
		parentWriter.accept(collectionPath);
	}

	@Override
	public synchronized void updateIndexEntries(ImmutableSortedMap documents) {
		for (Map.Entry entry : documents) {
			MutableDocument document = (MutableDocument) entry.getValue();
			// A found document records its read time and replaces any earlier one; any other type
			// removes the entry, and removing an absent key does nothing.
			if (document.isFoundDocument()) entries.put(document.key, document.readTime);
			else entries.remove(entry.getKey());
		}
	}

	/** A group never updated comes first (the smallest id), else the one updated longest ago. */
	@Override
	public synchronized String nextCollectionGroupToUpdate() {
		List<String> groups = parents.collectionIds();
		// Sorting makes the choice among never-updated groups fixed. Example: groups [users,
		// cities] with only users updated returns cities.
		Collections.sort(groups);
		for (String group : groups) if (!offsets.containsKey(group)) return group;
		// Once every known group has an offset, the first key is the least recently updated one.
		// null is returned only when no group was ever updated.
		return offsets.isEmpty() ? null : offsets.keySet().iterator().next();
	}

	/** The stored offset, or the start (before every document) for a group not updated yet. */
	@Override
	public synchronized IndexOffset minOffset(String collectionGroup) {
		IndexOffset offset = offsets.get(collectionGroup);
		// Nothing is stored for an unknown group, and each call builds a new offset. Batch id -1
		// sorts below any batch id of 0 or more.
		return offset != null ? offset : new IndexOffset(SnapshotVersion.NONE, DocumentKey.empty(), -1);
	}

	@Override
	public synchronized void updateCollectionGroup(String collectionGroup, IndexOffset offset) {
		// The remove is needed because put on a key already present in a LinkedHashMap keeps its
		// old position; without it, an updated group would stay at the front and be picked again.
		offsets.remove(collectionGroup);
		offsets.put(collectionGroup, offset);
	}
}
