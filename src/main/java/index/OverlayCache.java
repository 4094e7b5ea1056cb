/*
 * Stores and reads one user's overlays in SQLite. Each row is keyed by the document's encoded
 * collection path and last segment, and holds its collection group and largest batch id next to
 * the serialized mutation. saveOverlay writes; reads fetch one document's overlay or page through
 * a collection group by batch. Every query is scoped by uid.
 */
package index;

import java.util.LinkedHashMap;
import java.util.Map;

import android.database.Cursor;

import app.documents.WriteProto;
import app.encoding.PathCodec;
import app.local.SQLitePersistence;
import app.model.ResourcePath;
import app.platform.RemoteCodec;
import model.DocumentKey;
import mutation.Mutation;
import mutation.Overlay;

/** One user's overlays (pending local changes per document) in the document_overlays table. */
public final class OverlayCache {
	/**
	 * A shared prefix that ends in AND; each query appends its own conditions and binds uid first.
	 */
	private static final String SELECT = "SELECT largest_batch_id, overlay_mutation FROM document_overlays WHERE uid = ? AND ";
	private final SQLitePersistence persistence;
	private final String uid;

	public OverlayCache(SQLitePersistence persistence, String uid) {
		this.persistence = persistence;
		this.uid = uid;
	}

	/**
	 * Fetched on every call rather than stored; the cast throws ClassCastException if the delegate
	 * is not a RemoteCodec.
	 */
	private RemoteCodec codec() {
		return (RemoteCodec) persistence.serializer.delegate;
	}

	/** Replaces the overlay of the mutation's document. */
	public void saveOverlay(int largestBatchId, Mutation mutation) {
		// Example: key users/alice/posts/p1 gives collection path users/alice/posts, document_id
		// p1 and collection_group posts. INSERT OR REPLACE replaces a conflicting row instead of
		// failing.
		ResourcePath collection = mutation.key.getCollectionPath();
		persistence.execute("INSERT OR REPLACE INTO document_overlays (uid, collection_path, document_id, collection_group, largest_batch_id, overlay_mutation) VALUES (?, ?, ?, ?, ?, ?)",
				uid, PathCodec.encode(collection), mutation.key.path.getLastSegment(), collection.getLastSegment(),
				largestBatchId, codec().encodeMutation(mutation).e());
	}

	private Overlay decode(Cursor row) {
		// Column indexes follow SELECT: 0 is largest_batch_id, and 1 holds the mutation bytes,
		// which are parsed, cast to WriteProto and decoded.
		return new Overlay(row.getInt(0), codec().decodeMutation((WriteProto) com.google.protobuf.a.parseFrom(row.getBlob(1))));
	}

	public Overlay getOverlay(DocumentKey key) {
		// Finds the row by encoded collection path and last segment, the same pair saveOverlay
		// writes.
		return (Overlay) persistence.query(SELECT + "collection_path = ? AND document_id = ?")
				.binding(uid, PathCodec.encode(key.getCollectionPath()), key.path.getLastSegment())
				.firstValue(row -> decode((Cursor) row));
	}

	/** The group's overlays of batches after sinceBatchId: whole batches, until count is reached. */
	public Map getOverlays(int sinceBatchId, int count, String collectionGroup) {
		LinkedHashMap<DocumentKey, Overlay> overlays = new LinkedHashMap<>();
		// A one-element array, because the lambda cannot reassign a local variable.
		int[] lastBatchId = {-1};
		persistence.query(SELECT + "collection_group = ? AND largest_batch_id > ? ORDER BY largest_batch_id, collection_path, document_id")
				.binding(uid, collectionGroup, sinceBatchId).forEach(row -> {
					Overlay overlay = decode(row);
					// Rows come in batch order, so once count is reached only the rest of the last
					// batch taken is kept. Example: count 2 with batches 5, 6, 6, 7 keeps three
					// overlays and drops the one from batch 7.
					if (overlays.size() < count || overlay.largestBatchId == lastBatchId[0]) {
						// The LinkedHashMap keeps the query's batch order for the caller.
						overlays.put(overlay.mutation.key, overlay);
						lastBatchId[0] = overlay.largestBatchId;
					}
				});
		return overlays;
	}
}
