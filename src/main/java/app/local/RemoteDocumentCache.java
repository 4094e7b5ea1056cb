/*
 * Declares the remote document cache: documents are added with a read time, removed by key, looked
 * up by key or by key set, and scanned by collection group or by query after an index offset. The
 * index manager is supplied through setIndexManager rather than the constructor.
 */
package app.local;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import app.cache.Query;
import app.querycontext.QueryContext;
import index.IndexManager;
import model.DocumentKey;
import model.IndexOffset;
import model.MutableDocument;
import model.SnapshotVersion;

/** The cache of documents as last seen from the backend. */
public interface RemoteDocumentCache {
	void setIndexManager(IndexManager indexManager);

	void addDocument(MutableDocument document, SnapshotVersion readTime);

	void removeAll(ArrayList keys);

	/** The document, or an invalid document when the key is unknown. */
	MutableDocument get(DocumentKey key);

	Map getAll(Iterable keys);

	/** Documents of a collection group after offset, by read time then key, at most limit. */
	Map getAll(String collectionGroup, IndexOffset offset, int limit);

	Map getDocumentsMatchingQuery(Query query, IndexOffset offset, Set mutatedKeys, QueryContext context);
}
