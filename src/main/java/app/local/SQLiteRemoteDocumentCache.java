/*
 * Stores remote documents as rows keyed by encoded path, with the path's segment count and the
 * read time next to the serialized contents. Writes go through the persistence's execute and also
 * update the index manager, which must be set first. Every read goes through read(), which decodes
 * each row and restores its read time from the columns. Collection scans select direct children by
 * a path range plus path_length, and group scans start from the parent paths recorded in
 * collection_parents.
 */
package app.local;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.cache.Query;
import app.checks.Assert;
import app.collection.ImmutableSortedMap;
import app.encoding.PathCodec;
import app.model.DocumentCollections;
import app.model.ResourcePath;
import app.proto.StoredDoc;
import app.querycontext.QueryContext;
import index.IndexManager;
import model.DocumentKey;
import model.IndexOffset;
import model.MutableDocument;
import model.SnapshotVersion;
import time.Timestamp;

/** Remote documents in the remote_documents table, stored in their serialized form. */
public final class SQLiteRemoteDocumentCache implements RemoteDocumentCache {
	/**
	 * read() depends on this column order: contents at 0, seconds at 1, nanos at 2.
	 */
	private static final String COLUMNS = "SELECT contents, read_time_seconds, read_time_nanos, path FROM remote_documents";
	/** The documents directly in one collection; its arguments come from children(collection). */
	private static final String CHILDREN = COLUMNS + " WHERE path >= ? AND path < ? AND path_length = ?";
	private final SQLitePersistence persistence;
	private IndexManager indexManager;

	public SQLiteRemoteDocumentCache(SQLitePersistence persistence) {
		this.persistence = persistence;
	}

	@Override
	public void setIndexManager(IndexManager indexManager) {
		this.indexManager = indexManager;
	}

	@Override
	public void addDocument(MutableDocument document, SnapshotVersion readTime) {
		Assert.hardAssert("setIndexManager() not called", indexManager != null);
		Assert.hardAssert("Cannot add document to the RemoteDocumentCache with a read time of zero", !readTime.equals(SnapshotVersion.NONE));
		DocumentKey key = document.key;
		// INSERT OR REPLACE overwrites any earlier row for the same path; path_length is the key's
		// segment count, e.g. 2 for rooms/r1, which is what CHILDREN asks for under the collection
		// rooms.
		persistence.execute("INSERT OR REPLACE INTO remote_documents (path, path_length, read_time_seconds, read_time_nanos, contents) VALUES (?, ?, ?, ?, ?)",
				PathCodec.encode(key.path), key.path.segments.size(), readTime.timestamp.seconds,
				readTime.timestamp.nanos, persistence.serializer.encodeDocument(document).e());
		// Recording the parent is what lets getAll by collection group find this collection later.
		indexManager.addToCollectionParentIndex(key.getCollectionPath());
	}

	@Override
	public void removeAll(ArrayList keys) {
		Assert.hardAssert("setIndexManager() not called", indexManager != null);
		ImmutableSortedMap removed = DocumentCollections.EMPTY_DOCUMENT_MAP;
		for (Object item : keys) {
			DocumentKey key = (DocumentKey) item;
			persistence.execute("DELETE FROM remote_documents WHERE path = ?", PathCodec.encode(key.path));
			// Each removal is recorded as a no-document at version NONE, so one updateIndexEntries
			// call covers every key; an empty list still makes that call, with an empty map.
			removed = removed.insert(key, MutableDocument.newNoDocument(key, SnapshotVersion.NONE));
		}
		indexManager.updateIndexEntries(removed);
	}

	@Override
	public MutableDocument get(DocumentKey key) {
		Map found = read(COLUMNS + " WHERE path = ?", PathCodec.encode(key.path));
		return found.isEmpty() ? MutableDocument.newInvalidDocument(key) : (MutableDocument) found.get(key);
	}

	@Override
	public Map getAll(Iterable keys) {
		HashMap map = new HashMap();
		// One query per key; a key given twice is read twice but kept once.
		for (Object key : keys) map.put(key, get((DocumentKey) key));
		return map;
	}

	/**
	 * Reads the group under every parent recorded for it in collection_parents: one query a parent (SQLite
	 * takes at most 500 terms in a compound SELECT), each after the offset and limited, then the first rows
	 * of them all.
	 */
	@Override
	public Map getAll(String collectionGroup, IndexOffset offset, int limit) {
		ArrayList<ResourcePath> collections = new ArrayList<>();
		// Each recorded parent plus the group id is a full collection path, e.g. parent rooms/r1
		// and group messages give rooms/r1/messages.
		persistence.query("SELECT parent FROM collection_parents WHERE collection_id = ?").binding(collectionGroup)
				.forEach(row -> collections.add((ResourcePath) PathCodec.decodeResourcePath(row.getString(0)).append(collectionGroup)));
		Timestamp after = offset.readTime.timestamp;
		// Six values in placeholder order: seconds for the > and = tests, nanos likewise, then the
		// offset's encoded path, then limit.
		Object[] afterOffset = {after.seconds, after.seconds, after.nanos, after.nanos, PathCodec.encode(offset.documentKey.path), limit};
		ArrayList<MutableDocument> documents = new ArrayList<>();
		for (ResourcePath collection : collections) {
			ArrayList args = new ArrayList(Arrays.asList(children(collection)));
			Collections.addAll(args, afterOffset);
			// The condition means strictly after the offset in (seconds, nanos, path) order: with
			// an offset at (5 s, 0 ns), a (5, 0) row passes only with a larger encoded path, while
			// any (5, 1) or (6, x) row passes.
			documents.addAll(read(CHILDREN + " AND (read_time_seconds > ? OR (read_time_seconds = ? AND (read_time_nanos > ?"
					+ " OR (read_time_nanos = ? AND path > ?)))) ORDER BY read_time_seconds, read_time_nanos, path LIMIT ?", args.toArray()).values());
		}
		documents.sort(Comparator.comparing(IndexOffset::fromDocument));
		LinkedHashMap first = new LinkedHashMap();
		// Each collection already gave its own first limit rows, so the overall first limit rows
		// are among them, e.g. limit 2 with a1, a2 and b1, b2 sorts all four and keeps two; no
		// parents or a limit of 0 give an empty map.
		for (MutableDocument document : documents.subList(0, Math.min(limit, documents.size()))) first.put(document.key, document);
		return first;
	}

	/** Direct children of the query's collection after offset that match it (or are mutated). */
	@Override
	public Map getDocumentsMatchingQuery(Query query, IndexOffset offset, Set mutatedKeys, QueryContext context) {
		HashMap matches = new HashMap();
		// The offset is not in this SQL, so all direct children are read and filtered below.
		Map<DocumentKey, MutableDocument> rows = read(CHILDREN, children(query.path));
		for (MutableDocument document : rows.values()) {
			// The offset test is strict, and a mutated key passes even when the query does not
			// match the stored document.
			if (IndexOffset.fromDocument(document).compareTo(offset) > 0
					&& (mutatedKeys.contains(document.key) || query.matches(document))) {
				matches.put(document.key, document);
			}
		}
		return matches;
	}

	/** The CHILDREN arguments: encoded paths that start with the collection's, one segment longer. */
	private static Object[] children(ResourcePath collection) {
		String prefix = PathCodec.encode(collection);
		return new Object[] {prefix, PathCodec.prefixSuccessor(prefix), collection.segments.size() + 1};
	}

	/** Decoded documents of the rows (selected as in COLUMNS), in row order. */
	private Map read(String sql, Object... args) {
		LinkedHashMap documents = new LinkedHashMap();
		persistence.query(sql).binding(args).forEach(row -> {
			MutableDocument document = persistence.serializer.decodeMaybeDocument((StoredDoc) com.google.protobuf.a.parseFrom(row.getBlob(0)));
			// The read time comes from the columns and replaces whatever the decoded document
			// carried.
			document.readTime = new SnapshotVersion(new Timestamp(row.getLong(1), row.getInt(2)));
			documents.put(document.key, document);
		});
		return documents;
	}
}
