/*
 * Shares one empty key-ordered document map; callers build on it by reassigning the results of
 * insert.
 */
package app.model;

import app.collection.ImmutableSortedMap;

public final class DocumentCollections {
	/** Documents by key, in key order. */
	public static final ImmutableSortedMap EMPTY_DOCUMENT_MAP = new ImmutableSortedMap(null);
}
