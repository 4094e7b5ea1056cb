package app.cache;

import app.bridge2.MethodChannelHandler;
import app.local.SQLitePersistence;
import app.mutation.MutationBatchData;
import app.proto.StoredBatch;
import index.OverlayCache;
import mutation.Mutation;

/**
 * Kind 6, the only one, builds overlays once: while data_migrations holds BUILD_OVERLAYS, every document in a
 * queued batch gets an overlay with the mutation of its latest batch, then the marker is removed.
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
		if (persistence.query("SELECT migration_name FROM data_migrations WHERE migration_name = ?")
				.binding("BUILD_OVERLAYS").firstValue(row -> Boolean.TRUE) == null) return;
		persistence.query("SELECT uid, mutations FROM mutations ORDER BY batch_id").forEach(row -> {
			MutationBatchData batch = persistence.serializer.decodeMutationBatch((StoredBatch) com.google.protobuf.a.parseFrom(row.getBlob(1)));
			OverlayCache overlays = new OverlayCache(persistence, row.getString(0));
			for (Object mutation : batch.mutations) overlays.saveOverlay(batch.batchId, (Mutation) mutation);
		});
		persistence.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS");
	}
}
