/*
 * Feeds each collection path through the in-memory parent cache and executes the prepared insert
 * only for pairs that the cache had not seen.
 */
package app.local;

import android.database.sqlite.SQLiteStatement;

import app.encoding.PathCodec;
import app.memory.CollectionParentCache;
import app.model.ResourcePath;

/** Writes each collection path not seen before as a (collection_id, parent) row. */
public final class ParentIndexWriter {
	private final CollectionParentCache cache;
	private final SQLiteStatement insert;

	/** kind 1 is the only writer; insert binds collection id, then encoded parent path. */
	public ParentIndexWriter(int kind, CollectionParentCache cache, SQLiteStatement insert) {
		this.cache = cache;
		this.insert = insert;
	}

	public void accept(ResourcePath collectionPath) {
		// The cache does the deduplication, so one pair reaches the database at most once for the
		// lifetime of that cache.
		if (!cache.add(collectionPath)) return;
		// The statement is reused across calls, so earlier bindings are cleared before the new
		// ones are bound.
		insert.clearBindings();
		insert.bindString(1, collectionPath.getLastSegment());
		insert.bindString(2, PathCodec.encode(collectionPath.popLast()));
		insert.execute();
	}
}
