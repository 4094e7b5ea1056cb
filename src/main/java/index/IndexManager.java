/*
 * An implementation tracks which collection groups exist, an index entry per document, and an
 * offset per group. Choosing the next group and storing its new offset work as a pair.
 */
package index;

import app.collection.ImmutableSortedMap;
import app.model.ResourcePath;
import model.IndexOffset;

/** Keeps the collection parent index and each collection group's index entries and backfill offset. */
public interface IndexManager {
	void addToCollectionParentIndex(ResourcePath collectionPath);

	/** Found documents get an entry; others lose theirs. */
	void updateIndexEntries(ImmutableSortedMap documents);

	/** The collection group updated longest ago (never-updated groups first), or null. */
	String nextCollectionGroupToUpdate();

	/**
	 * LocalIndexManager answers with a starting offset for a group that has no stored offset.
	 */
	IndexOffset minOffset(String collectionGroup);

	/**
	 * In LocalIndexManager, storing an offset also makes that group the most recently updated one.
	 */
	void updateCollectionGroup(String collectionGroup, IndexOffset offset);
}
