/*
 * Runs one backfill pass as a traced persistence operation labelled Backfill Indexes and returns
 * the number of documents it processed. It keeps the persistence runner, two suppliers and the
 * maxDocumentsToProcess value. The pass itself is the CallbackDispatcher built with this
 * backfiller.
 */
package index;

import app.cache.CallbackDispatcher;
import app.store.TraceRunner;
import providers.LazySupplier;

/** Gives collection groups index entries for documents written before they were indexed. */
public final class IndexBackfiller {
	public final LazySupplier indexManagerSupplier;
	public final LazySupplier documentsViewSupplier;
	public final int maxDocumentsToProcess;
	private final TraceRunner persistence;

	public IndexBackfiller(TraceRunner persistence, LazySupplier indexManagerSupplier, LazySupplier documentsViewSupplier,
			int maxDocumentsToProcess) {
		this.persistence = persistence;
		this.indexManagerSupplier = indexManagerSupplier;
		this.documentsViewSupplier = documentsViewSupplier;
		this.maxDocumentsToProcess = maxDocumentsToProcess;
	}

	/** One pass in one transaction; returns how many documents it processed. */
	public int backfill() {
		// The result is cast to Integer, so a result of another type throws ClassCastException,
		// and null throws NullPointerException on unboxing.
		return (Integer) persistence.runTraced("Backfill Indexes", new CallbackDispatcher(this, 5));
	}
}
