/*
 * Runs a one-time data migration against the SQLite persistence. It checks for the BUILD_OVERLAYS
 * marker row, replays every stored mutation batch in batch_id order, and keeps a running combined
 * mutation per user and document. That combined mutation is saved as the document's overlay under
 * each batch that touches it. Finally the marker is deleted, so later runs return at once.
 */
package app.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import app.bridge2.MethodChannelHandler;
import app.local.SQLitePersistence;
import app.model.ObjectData;
import app.mutation.MutationBatchData;
import app.proto.StoredBatch;
import index.LocalDocumentsView;
import index.OverlayCache;
import mutation.Mutation;
import mutation.PatchMutation;

/**
 * Kind 6, the only one, builds overlays once: while data_migrations holds BUILD_OVERLAYS, every document in a
 * queued batch gets an overlay with what all of its user's queued writes to it do together, under its latest
 * batch, then the marker is removed.
 * owner is the MethodChannelHandler whose delegate is the SQLitePersistence.
 */
public final class DeferredAction implements Runnable {
	private final Object owner;

	public DeferredAction(Object owner, int kind) {
		this.owner = owner;
	}

	@Override
	public void run() {
		SQLitePersistence persistence = (SQLitePersistence) ((MethodChannelHandler) owner).delegate;
		// With no marker row, firstValue yields null and nothing is done.
		if (persistence.query("SELECT migration_name FROM data_migrations WHERE migration_name = ?")
				.binding("BUILD_OVERLAYS").firstValue(row -> Boolean.TRUE) == null) return;
		// Keyed by the pair (uid, document key), so two users' writes to the same document never
		// fold together.
		HashMap<List<Object>, Mutation> pending = new HashMap<>();
		// ORDER BY batch_id makes folding follow write order, laying each later batch over the
		// earlier ones.
		persistence.query("SELECT uid, mutations FROM mutations ORDER BY batch_id").forEach(row -> {
			MutationBatchData batch = persistence.serializer.decodeMutationBatch((StoredBatch) com.google.protobuf.a.parseFrom(row.getBlob(1)));
			// A fresh OverlayCache per row, bound to that row's user id.
			OverlayCache overlays = new OverlayCache(persistence, row.getString(0));
			for (Mutation mutation : batch.mutations) {
				List<Object> key = Arrays.asList(row.getString(0), mutation.key);
				pending.put(key, fold(pending.get(key), mutation));
				// The overlay is saved after every fold, so the document's latest batch gets the
				// mutation that combines all its writes.
				overlays.saveOverlay(batch.batchId, pending.get(key));
			}
		});
		// The marker is deleted only after every row is processed; an exception before this point
		// leaves it in place, so the next run starts over.
		persistence.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS");
	}

	/**
	 * next laid over previous: a set or a delete replaces it, a patch over a set is that set patched, a
	 * patch over a patch is one patch with both masks, and a patch over a delete leaves the delete.
	 */
	private static Mutation fold(Mutation previous, Mutation next) {
		// A first write, or any set or delete, replaces whatever came before.
		if (previous == null || !(next instanceof PatchMutation)) return next;
		if (previous.value == null) return previous;
		ObjectData value = LocalDocumentsView.patch(previous.value, (PatchMutation) next);
		// Transforms of both writes are kept, earlier ones first.
		ArrayList transforms = new ArrayList(previous.transforms);
		transforms.addAll(next.transforms);
		// Example: a set of {a:1}, then a patch of {b:2} with mask [b], yields a set of {a:1, b:2}
		// that keeps the set's precondition.
		if (!(previous instanceof PatchMutation)) return new Mutation(next.key, value, previous.precondition, transforms);
		// LinkedHashSet merges the masks without duplicates in first-seen order: [a, b] then [b,
		// c] gives [a, b, c].
		LinkedHashSet mask = new LinkedHashSet(((PatchMutation) previous).mask);
		mask.addAll(((PatchMutation) next).mask);
		return new PatchMutation(next.key, value, new ArrayList(mask), previous.precondition, transforms);
	}
}
