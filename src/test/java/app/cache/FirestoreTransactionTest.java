/*
 * Tests the transaction and commit bookkeeping that runs as continuations on Play services Tasks.
 * Each test builds a task that is already complete and chains a CallbackDispatcher onto it with
 * the inline executor NOW, then checks the dispatcher's effect on TransactionState, on the
 * Datastore's token providers or on a TaskCompletionSource. The first test records document
 * versions from a lookup and derives read and update preconditions from them. The second turns a
 * WriteResponse into per-write MutationResults and checks that only UNAUTHENTICATED failures drop
 * the tokens.
 */
package app.cache;

import api.*;
import app.model.*;
import app.platform.RemoteCodec;
import com.google.android.gms.tasks.*;
import com.google.protobuf.B0_2;
import java.util.*;
import java.util.concurrent.Executor;
import model.*;
import mutation.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import proto.*;
import remote.*;
import time.Timestamp;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class) // the task chaining needs a main looper
public class FirestoreTransactionTest {
    /**
     * Runs each continuation on the calling thread, so the task that continueWith returns is
     * already complete when the next assertion reads it.
     */
    private static final Executor NOW = Runnable::run;
    /**
     * Holds two token providers, and the test reads both after failed commits.
     */
    private final Datastore datastore = new Datastore(new remote.Channel(new TokenProvider("auth"), new TokenProvider("check")),
            new RemoteCodec(new DatabaseRef("p", "d")));

    static DocumentKey key(String path) { return new DocumentKey(ResourcePath.fromString(path)); }

    static SnapshotVersion version(long seconds) { return new SnapshotVersion(new Timestamp(seconds, 0)); }

    static MutableDocument found(String path, long seconds) { return new MutableDocument(key(path)).convertToFound(version(seconds), new ObjectData()); }

    @Test
    public void readsRecordVersionsThatGiveWritePreconditions() throws Exception {
        TransactionState state = new TransactionState(datastore);
        MutableDocument a = found("rooms/a", 5), b = MutableDocument.newNoDocument(key("rooms/b"), SnapshotVersion.NONE);
        // A found document records its update time (5), and a missing one with version NONE
        // records that it does not exist.
        assertTrue(Tasks.forResult(List.of(a, b)).continueWithTask(NOW, new CallbackDispatcher(state, 0)).isSuccessful());
        Precondition atRead = new Precondition(version(5), null);
        assertEquals(atRead, state.readPrecondition(a.key));
        assertEquals(Precondition.exists(false), state.readPrecondition(b.key));
        // A key that was never read has no precondition.
        assertEquals(Precondition.NONE, state.readPrecondition(key("rooms/c")));
        assertEquals(atRead, state.updatePrecondition(a.key));
        // An update on a key that was never read requires only that the document exist, and an
        // update on a key read as missing is refused with INVALID_ARGUMENT.
        assertEquals(Precondition.exists(true), state.updatePrecondition(key("rooms/c")));
        assertSame(ErrorCode.INVALID_ARGUMENT, assertThrows(StoreException.class, () -> state.updatePrecondition(b.key)).code);
        state.writtenKeys.add(a.key);
        // Once a key has been written in the transaction, its read version no longer constrains
        // the write.
        assertEquals(Precondition.NONE, state.readPrecondition(a.key));

        // Reading a again at version 6 after it was recorded at 5 must fail the task with ABORTED
        // rather than overwrite the recorded version.
        Task<?> reread = Tasks.forResult(List.of(found("rooms/a", 6))).continueWithTask(NOW, new CallbackDispatcher(state, 0));
        assertSame(ErrorCode.ABORTED, ((StoreException) reread.getException()).code);
    }

    @Test
    public void commitGivesOneResultPerWriteAndUnauthenticatedDropsTokens() {
        WriteResponse response = new WriteResponse();
        // Commit time 50 s 1 ns: the first write result has its own update time of 40 s, and the
        // second has none, so it is expected to fall back to the commit time.
        WriteResponse.setCommitTime(response, B0_2.of(50, 1));
        WriteResult updated = new WriteResult();
        WriteResult.setUpdateTime(updated, B0_2.of(40, 0));
        WriteResponse.addResult(response, updated);
        WriteResponse.addResult(response, new WriteResult());
        List<MutationResult> results = (List<MutationResult>) Tasks.forResult(response).continueWith(NOW, new CallbackDispatcher(datastore, 7)).getResult();
        assertEquals(List.of(version(40), new SnapshotVersion(new Timestamp(50, 1))), List.of(results.get(0).version, results.get(1).version));

        // A failure other than UNAUTHENTICATED leaves the auth token in place.
        Tasks.forException(new StoreException("busy", ErrorCode.ABORTED)).continueWith(NOW, new CallbackDispatcher(datastore, 7));
        assertEquals("auth", datastore.channel.tokenProvider.token);
        StoreException denied = new StoreException("denied", ErrorCode.UNAUTHENTICATED);
        // UNAUTHENTICATED passes the same exception through and clears both providers' tokens.
        assertSame(denied, Tasks.forException(denied).continueWith(NOW, new CallbackDispatcher(datastore, 7)).getException());
        assertNull(datastore.channel.tokenProvider.token);
        assertNull(datastore.channel.secondaryTokenProvider.token);
    }

    @Test
    public void otherKindsMirrorTheTaskIntoASource() {
        TaskCompletionSource<Object> ok = new TaskCompletionSource<>(), failed = new TaskCompletionSource<>();
        Exception error = new IllegalStateException("no");
        // A dispatcher over a TaskCompletionSource copies the task's result or exception into that
        // source unchanged.
        Tasks.forResult("x").continueWith(NOW, new CallbackDispatcher(ok, 3));
        Tasks.forException(error).continueWith(NOW, new CallbackDispatcher(failed, 3));
        assertEquals("x", ok.getTask().getResult());
        assertSame(error, failed.getTask().getException());
    }
}
