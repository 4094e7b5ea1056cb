/*
 * Holds the bookkeeping for one transaction: the versions of documents read, filled in by the
 * dispatcher's kind-0 continuation, plus the pending mutations, written keys, commit flag and
 * stored failure. Write preconditions are derived from the recorded read versions. A static pool
 * is shared by all transactions.
 */
package app.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TransactionState {
    /**
     * Shared pool of five threads. Its unbounded queue means it never grows past five, and core
     * timeout lets idle threads exit after one second.
     */
    public static final ThreadPoolExecutor EXECUTOR;

    public final remote.Datastore firestore;
    // Versions of the documents read in this transaction, keyed by document key.
    public final HashMap readVersions = new HashMap();
    public final ArrayList mutations = new ArrayList();
    public final HashSet writtenKeys = new HashSet();
    public boolean committed;
    public api.StoreException failure;

    static {
        final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 1, TimeUnit.SECONDS, taskQueue);
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }

    public TransactionState(final remote.Datastore firestore) {
        this.firestore = firestore;
    }

    /**
     * A key already written or never read gets no precondition. A key read as missing must still
     * not exist. Otherwise the write requires the version that was read.
     */
    public final mutation.Precondition readPrecondition(final model.DocumentKey key) {
        final model.SnapshotVersion snapshot = (model.SnapshotVersion) this.readVersions.get(key);
        mutation.Precondition condition = null;
        if (this.writtenKeys.contains(key) || snapshot == null) {
            condition = mutation.Precondition.NONE;
        } else if (snapshot.equals(model.SnapshotVersion.NONE)) {
            condition = mutation.Precondition.exists(false);
        } else {
            condition = new mutation.Precondition(snapshot, null);
        }
        return condition;
    }

    /**
     * A written or unread key only has to exist. A key read as missing cannot be updated, so an
     * INVALID_ARGUMENT error is thrown. Otherwise the update requires the version that was read.
     */
    public final mutation.Precondition updatePrecondition(final model.DocumentKey key) throws api.StoreException {
        final model.SnapshotVersion snapshot = (model.SnapshotVersion) this.readVersions.get(key);
        mutation.Precondition condition = null;
        if (this.writtenKeys.contains(key) || snapshot == null) {
            condition = mutation.Precondition.exists(true);
        } else if (snapshot.equals(model.SnapshotVersion.NONE)) {
            throw new api.StoreException("Can't update a document that doesn't exist.", api.ErrorCode.INVALID_ARGUMENT);
        } else {
            condition = new mutation.Precondition(snapshot, null);
        }
        return condition;
    }
}
