/*
 * Immutable pair; OverlayCache fills largestBatchId from largest_batch_id, and getOverlays keeps
 * batches whole by it.
 */
package mutation;

/** The mutation to lay over a document and the largest batch it comes from. */
public final class Overlay {
    public final int largestBatchId;
    public final Mutation mutation;

    public Overlay(int largestBatchId, Mutation mutation) {
        this.largestBatchId = largestBatchId;
        this.mutation = mutation;
    }
}
