/*
 * Plain holder of one batch's id, local write time and two mutation lists, assigned exactly as
 * given with no copying or checks.
 */
package app.mutation;

import mutation.Mutation;
import time.Timestamp;

import java.util.List;

/** Mutations written together at one local time; base mutations hold the state they were applied over. */
public final class MutationBatchData {
    public final int batchId;
    public final Timestamp writeTime;
    public final List<Mutation> baseMutations;
    public final List<Mutation> mutations;

    public MutationBatchData(int batchId, Timestamp writeTime, List<Mutation> baseMutations, List<Mutation> mutations) {
        this.batchId = batchId;
        this.writeTime = writeTime;
        this.baseMutations = baseMutations;
        this.mutations = mutations;
    }
}
