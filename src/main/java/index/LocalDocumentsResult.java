/*
 * Immutable pair that can be built only through of(), because the constructor is private. The map
 * is stored as given.
 */
package index;

import app.collection.ImmutableSortedMap;

/** Local views of documents and the largest batch id whose overlays they include. */
public final class LocalDocumentsResult {
	public final int batchId;
	public final ImmutableSortedMap documents;

	private LocalDocumentsResult(int batchId, ImmutableSortedMap documents) {
		this.batchId = batchId;
		this.documents = documents;
	}

	public static LocalDocumentsResult of(int batchId, ImmutableSortedMap documents) {
		return new LocalDocumentsResult(batchId, documents);
	}
}
