/*
 * Routes many unrelated callbacks through one object that pairs a target with an integer kind.
 * Each interface method casts the target to the type that method, or that kind within it, expects,
 * then does one job: handling image-reader arrivals, mapping a cursor row to bundle metadata,
 * answering channel messages, running one index-backfill pass, serving host API calls, scheduling
 * a completer, or continuing a task. The kind and the target's runtime type must agree, since a
 * mismatch only shows up as a ClassCastException when the callback fires. The methods that do not
 * switch on kind (apply, addWatcher, get, call) ignore it completely.
 */
package app.cache;

import app.imaging.ImageAvailableListener;
import app.imaging.ImageReaderProxy;
import support.MultiHandler;

import android.database.Cursor;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.protobuf.B0_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A unified dispatcher for disparate callback logic.
 */
public final class CallbackDispatcher implements
        Continuation,
        ImageAvailableListener,
        functions.Mapper,
        functions.Provider,
        messaging.MessageHandler,
        futures.CompleterResolver,
        app.channel.MessageHandler {
    // Selects which of the merged callbacks this instance performs.
    public final int kind;
    /**
     * Object the callback acts on. Every method casts it without a check, so its runtime type must
     * match the type the chosen method and kind expect.
     */
    public final Object target;

    /**
     * Stores both values without validation. A wrong pairing is only detected later, when a
     * callback casts the target.
     */
    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 1 counts the arrival on a counting reader and forwards it. Every other kind treats the
     * target as a capture node that pulls the latest image from the reader.
     */
    @Override
    public void onImageAvailable(ImageReaderProxy reader) {
        switch (this.kind) {
            case 1: {
                images.CountingImageReader countingReader = (images.CountingImageReader) this.target;
                // The counter changes under the reader's own lock, so other code holding that lock
                // sees a consistent count. The forwarding call runs after the lock is released.
                synchronized (countingReader.lock) {
                    countingReader.incomingImageCount++;
                }
                countingReader.onImageIncoming(reader);
                return;
            }
            default: {
                app.capture.CaptureNode handler = (app.capture.CaptureNode) this.target;
                // Works as a null check: a null target throws NullPointerException before any
                // image is acquired.
                handler.getClass();
                try {
                    app.camera.ImageProxy image = reader.acquireLatestImage();
                    // A null image means nothing was available. It is reported as a failure only
                    // while a request is in flight; with no current request the event is dropped.
                    if (image != null) {
                        handler.onImageAcquired(image);
                    } else {
                        app.capture.CaptureRequest current = (app.capture.CaptureRequest) handler.currentRequest;
                        if (current != null) {
                            int requestId = current.requestId;
                            app.camera.ImageCaptureException error =
                                    new app.camera.ImageCaptureException("Failed to acquire latest image", null);
                            handler.onCaptureFailed(new app.capture.CaptureError(requestId, error));
                        }
                    }
                } catch (IllegalStateException e) {
                    // The try also wraps onImageAcquired, so an IllegalStateException thrown there
                    // is reported the same way, with the exception kept as the cause. With no
                    // current request the exception is swallowed.
                    app.capture.CaptureRequest current = (app.capture.CaptureRequest) handler.currentRequest;
                    if (current != null) {
                        app.camera.ImageCaptureException error =
                                new app.camera.ImageCaptureException("Failed to acquire latest image", e);
                        handler.onCaptureFailed(new app.capture.CaptureError(current.requestId, error));
                    }
                }
                return;
            }
        }
    }

    /**
     * Builds bundle metadata from the current cursor row. Columns 0 to 4 are read as schema
     * version, create-time seconds, create-time nanos, total documents and total bytes. The bundle
     * id is the String target. A null cursor yields null, and kind is not consulted.
     */
    @Override
    public Object apply(Object obj) {
        Cursor cursor = (Cursor) obj;
        local.BundleMetadata metadata;
        if (cursor == null) {
            metadata = null;
        } else {
            // Reads whatever row the cursor is on, so the caller must already have positioned it.
            int schemaVersion = cursor.getInt(0);
            long seconds = cursor.getLong(1);
            int nanos = cursor.getInt(2);
            time.Timestamp timestamp = new time.Timestamp(seconds, nanos);
            model.SnapshotVersion createTime = new model.SnapshotVersion(timestamp);
            int totalDocuments = cursor.getInt(3);
            long totalBytes = cursor.getLong(4);
            String bundleId = (String) this.target;
            metadata = new local.BundleMetadata(bundleId, schemaVersion, createTime, totalDocuments, totalBytes);
        }
        return metadata;
    }

    /**
     * The target must be a watcher registry. The watcher is appended to its collection, and
     * whether duplicates are kept depends on that collection.
     */
    public void addWatcher(plugin.Watcher watcher) {
        ((registry.WatcherRegistry) this.target).watchers.add(watcher);
    }

    /**
     * Kind 4 decodes a key-event reply. Every other kind only fires the completion signal.
     */
    @Override
    public void onMessage(Object obj) {
        switch (this.kind) {
            case 4: {
                boolean handled = false;
                // A null reply, or JSON without a boolean "handled" entry, leaves handled false.
                // The callback therefore still runs once, with false. A non-JSONObject argument is
                // not caught here and throws from the cast.
                if (obj != null) {
                    try {
                        handled = ((JSONObject) obj).getBoolean("handled");
                    } catch (JSONException e) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
                    }
                }
                ((keys.KeyEventReply) this.target).callback.onKeyEventHandled(handled);
                return;
            }
            // Cases 15, 16 and 23 do exactly what the default does.
            case 15:
                ((CompletionSignal) this.target).signal();
                return;
            case 16:
                ((CompletionSignal) this.target).signal();
                return;
            case 23:
                ((CompletionSignal) this.target).signal();
                return;
            default:
                ((CompletionSignal) this.target).signal();
                return;
        }
    }

    /**
     * Runs one index-backfill pass and returns how many documents it processed. Collection groups
     * are taken one at a time until the document budget reaches zero, the index manager returns
     * null, or a group already handled in this pass comes back. The last condition keeps the loop
     * from cycling over the same group. For example, with a budget of 50, a group that changes 30
     * documents leaves 20. If the next group changes 20, the loop stops and 50 is returned.
     */
    @Override
    public Object get() {
        index.IndexBackfiller backfiller = (index.IndexBackfiller) this.target;
        providers.LazySupplier indexManagerSupplier = backfiller.indexManagerSupplier;
        index.IndexManager indexManager = (index.IndexManager) indexManagerSupplier.get();
        HashSet processedGroups = new HashSet<>();
        int remaining;
        int maxToProcess = remaining = backfiller.maxDocumentsToProcess;
        while (remaining > 0) {
            String collectionGroup = indexManager.nextCollectionGroupToUpdate();
            if (collectionGroup == null || processedGroups.contains(collectionGroup)) {
                break;
            }
            app.core.Diagnostics.log(1, "IndexBackfiller", "Processing collection: %s", collectionGroup);
            index.IndexManager groupIndexManager = (index.IndexManager) indexManagerSupplier.get();
            index.LocalDocumentsView documentsView = (index.LocalDocumentsView) backfiller.documentsViewSupplier.get();
            model.IndexOffset startOffset = groupIndexManager.minOffset(collectionGroup);
            // Fetches remote documents from the group's stored offset onward, capped at the
            // remaining budget.
            Map documents = documentsView.remoteDocuments.getAll(collectionGroup, startOffset, remaining);
            Map overlays;
            // Only the budget left after remote documents goes to overlays, read from batches
            // after the start offset's batch id. With remaining 10 and 7 documents fetched, at
            // most 3 overlays are requested. If the documents fill the budget, no overlays are
            // read.
            if (remaining - documents.size() > 0) {
                int batchId = startOffset.largestBatchId;
                int count = remaining - documents.size();
                overlays = documentsView.overlays.getOverlays(batchId, count, collectionGroup);
            } else {
                overlays = new HashMap<>();
            }
            // Tracks the highest batch id among the overlays. It stays -1 when there are none.
            int largestBatchId = -1;
            for (mutation.Overlay overlay : (Collection<mutation.Overlay>) overlays.values()) {
                if (!documents.containsKey(overlay.mutation.key)) {
                    mutation.Mutation overlayMutation = overlay.mutation;
                    model.DocumentKey key = overlayMutation.key;
                    // Patched documents start from the cached remote state; others start invalid.
                    documents.put(key, overlayMutation instanceof mutation.PatchMutation
                            ? documentsView.remoteDocuments.get(key)
                            : model.MutableDocument.newInvalidDocument(key));
                }
                // Counts every overlay's batch id, including overlays whose key was already among
                // the fetched documents.
                largestBatchId = Math.max(largestBatchId, overlay.largestBatchId);
            }
            // Fills in overlays for every collected key before the views are computed. The views
            // combine the documents with their overlays.
            documentsView.populateOverlays(overlays, documents.keySet());
            index.LocalDocumentsResult result = index.LocalDocumentsResult.of(
                    largestBatchId, documentsView.computeViews(documents, overlays, Collections.emptySet()));
            app.collection.ImmutableSortedMap changed = result.documents;
            // Index entries are written before the offset is advanced.
            groupIndexManager.updateIndexEntries(changed);
            Iterator iterator = changed.iterator();
            // The scan starts from the start offset, so the new offset never moves below it. It
            // keeps the greatest offset among the changed documents.
            model.IndexOffset latestOffset = startOffset;
            while (iterator.hasNext()) {
                model.IndexOffset candidate = model.IndexOffset.fromDocument(
                        (model.MutableDocument) ((Map.Entry) iterator.next()).getValue());
                if (candidate.compareTo(latestOffset) > 0) {
                    latestOffset = candidate;
                }
            }
            Object[] logArgs = new Object[1];
            model.SnapshotVersion readTime = latestOffset.readTime;
            int startBatchId = startOffset.largestBatchId;
            // The batch id is the larger of the overlays' highest batch and the start batch. A
            // start batch of 4 with overlays up to 7 gives 7. With no overlays, -1 loses to 4.
            int max = Math.max(result.batchId, startBatchId);
            model.IndexOffset newOffset = new model.IndexOffset(readTime, latestOffset.documentKey, max);
            logArgs[0] = newOffset;
            app.core.Diagnostics.log(1, "IndexBackfiller", "Updating offset: %s", logArgs);
            // Persists the advanced offset, so the next pass on this group resumes after the
            // documents handled here.
            groupIndexManager.updateCollectionGroup(collectionGroup, newOffset);
            // Charges the budget with the number of changed documents, not the number fetched.
            remaining -= changed.size();
            // Remembered so that a repeat of this group from the index manager ends the loop.
            processedGroups.add(collectionGroup);
        }
        // Documents processed in this pass: the original budget minus what is left.
        return maxToProcess - remaining;
    }

    /**
     * Serves host API calls. Each kind unpacks an ArrayList of arguments, runs one operation and
     * replies once with a list. On success the list holds null or the single returned value; on
     * any Throwable it holds the wrapped error. Argument casts and indexing done before a try are
     * not wrapped: exceptions there propagate and no reply is sent.
     */
    @Override
    public void onMethodCall(Object obj, LocalStore result) {
        switch (this.kind) {
            case 13: {
                hostapi.HostApiImpl host = (hostapi.HostApiImpl) this.target;
                ArrayList list = new ArrayList<>();
                // Numeric identifiers arrive as Number and become Long. A null argument stays
                // null.
                Number number = (Number) ((ArrayList) obj).get(0);
                try {
                    Long identifier = number == null ? null : Long.valueOf(number.longValue());
                    ((api.ApiProxy) host.proxy).getClass();
                    plugin.ObserverHandle observer = new plugin.ObserverHandle();
                    app.local.BinaryMessenger messenger = host.messenger;
                    plugin.InstanceManager instanceManager = host.instanceManager;
                    // Both handlers share the host's messenger and instance manager and differ
                    // only in kind. The observer is then registered under the given identifier.
                    observer.primaryHandler = new MultiHandler(messenger, instanceManager, 5);
                    observer.secondaryHandler = new MultiHandler(messenger, instanceManager, 16);
                    instanceManager.addInstance(identifier, observer);
                    // A single null element is the success reply for operations that return
                    // nothing.
                    list.add(0, null);
                } catch (Throwable e) {
                    list = replies.ErrorReplies.wrapError(e);
                }
                result.reply(list);
                return;
            }
            case 14: {
                MultiHandler handler = (MultiHandler) this.target;
                ArrayList list = new ArrayList<>();
                ArrayList args = (ArrayList) obj;
                Number number = (Number) args.get(0);
                Number number1 = (Number) args.get(1);
                Number number2 = (Number) args.get(2);
                try {
                    Long identifier = number == null ? null : Long.valueOf(number.longValue());
                    Long first = number1 == null ? null : Long.valueOf(number1.longValue());
                    Long second = number2 == null ? null : Long.valueOf(number2.longValue());
                    handler.proxy.getClass();
                    // Unboxing a null first or second value throws NullPointerException inside the
                    // try, so it is returned as an error reply.
                    geometry.IntPair pair = new geometry.IntPair(first.intValue(), second.intValue());
                    // Unboxing a null identifier also throws inside the try and is replied as an
                    // error.
                    long id = identifier;
                    handler.instanceManager.addInstance(id, pair);
                    list.add(0, null);
                } catch (Throwable e) {
                    list = replies.ErrorReplies.wrapError(e);
                }
                result.reply(list);
                return;
            }
            case 17: {
                MultiHandler handler = (MultiHandler) this.target;
                ArrayList list = new ArrayList<>();
                ArrayList args = (ArrayList) obj;
                Number number = (Number) args.get(0);
                Map map = (Map) args.get(1);
                try {
                    handler.setOptions(number == null ? null : Long.valueOf(number.longValue()), map);
                    list.add(0, null);
                } catch (Throwable e) {
                    list = replies.ErrorReplies.wrapError(e);
                }
                result.reply(list);
                return;
            }
            case 18: {
                MultiHandler handler = (MultiHandler) this.target;
                ArrayList list = new ArrayList<>();
                ArrayList args = (ArrayList) obj;
                Number number = (Number) args.get(0);
                // These lookups run before the try. A null argument selects 0, and an out-of-range
                // index throws without any reply being sent.
                int firstOption = args.get(1) == null
                        ? 0 : app.support.EnumValues.values(6)[((Integer) args.get(1)).intValue()];
                int secondOption = args.get(2) == null
                        ? 0 : app.support.EnumValues.values(4)[((Integer) args.get(2)).intValue()];
                try {
                    handler.configure(number == null ? null : Long.valueOf(number.longValue()), firstOption, secondOption);
                    list.add(0, null);
                } catch (Throwable e) {
                    list = replies.ErrorReplies.wrapError(e);
                }
                result.reply(list);
                return;
            }
            case 19: {
                MultiHandler handler = (MultiHandler) this.target;
                ArrayList list = new ArrayList<>();
                ArrayList args = (ArrayList) obj;
                Number number = (Number) args.get(0);
                List items = (List) args.get(1);
                Boolean flag = (Boolean) args.get(2);
                try {
                    handler.setItems(number == null ? null : Long.valueOf(number.longValue()), items, flag);
                    list.add(0, null);
                } catch (Throwable e) {
                    list = replies.ErrorReplies.wrapError(e);
                }
                result.reply(list);
                return;
            }
            case 20: {
                MultiHandler handler = (MultiHandler) this.target;
                ArrayList list = new ArrayList<>();
                Number number = (Number) ((ArrayList) obj).get(0);
                try {
                    Long identifier = number == null ? null : Long.valueOf(number.longValue());
                    images.BooleanState state = (images.BooleanState)
                            handler.instanceManager.getInstance(identifier);
                    handler.proxy.getClass();
                    list.add(0, Boolean.valueOf(state.value));
                } catch (Throwable e) {
                    list = replies.ErrorReplies.wrapError(e);
                }
                result.reply(list);
                return;
            }
            case 21: {
                // Here the target is another dispatcher, and its own target holds the instance
                // manager. All four maps are cleared, which drops every registered instance in
                // both directions and all strong and weak tracking.
                CallbackDispatcher dispatcher = (CallbackDispatcher) this.target;
                ArrayList list = new ArrayList<>();
                try {
                    plugin.InstanceManager instanceManager =
                            ((plugin.InstanceManagerHolder) dispatcher.target).instanceManager;
                    instanceManager.instancesById.clear();
                    instanceManager.idsByInstance.clear();
                    instanceManager.strongInstances.clear();
                    instanceManager.weakReferenceIds.clear();
                    list.add(0, null);
                } catch (Throwable e) {
                    list = replies.ErrorReplies.wrapError(e);
                }
                result.reply(list);
                return;
            }
            case 22: {
                InstanceRemover remover = (InstanceRemover) this.target;
                ArrayList list = new ArrayList<>();
                Number number = (Number) ((ArrayList) obj).get(0);
                try {
                    Long identifier = number == null ? null : Long.valueOf(number.longValue());
                    remover.getClass();
                    // Rejects a null identifier with NullPointerException, which is turned into an
                    // error reply.
                    identifier.getClass();
                    plugin.InstanceManager instanceManager = remover.instanceManager;
                    // Checks that the manager is open before removing anything. Only the strong
                    // reference is removed; the id and instance maps keep their entries.
                    instanceManager.ensureOpen();
                    instanceManager.strongInstances.remove(identifier);
                    list.add(0, null);
                } catch (Throwable e) {
                    list = replies.ErrorReplies.wrapError(e);
                }
                result.reply(list);
                return;
            }
            case 24: {
                hostapi.HostApiImpl host = (hostapi.HostApiImpl) this.target;
                ArrayList list = new ArrayList<>();
                Number number = (Number) ((ArrayList) obj).get(0);
                try {
                    Long identifier = number == null ? null : Long.valueOf(number.longValue());
                    ((observers.ProxyFactory) host.proxy).getClass();
                    plugin.HandlerHolder holder = new plugin.HandlerHolder();
                    plugin.InstanceManager instanceManager = host.instanceManager;
                    // The holder receives a shared handler built on the host's messenger and
                    // instance manager, then is registered under the identifier.
                    holder.handler = new capture.SharedHandler(host.messenger, instanceManager);
                    instanceManager.addInstance(identifier, holder);
                    list.add(0, null);
                } catch (Throwable e) {
                    list = replies.ErrorReplies.wrapError(e);
                }
                result.reply(list);
                return;
            }
            case 25: {
                capture.SharedHandler handler = (capture.SharedHandler) this.target;
                ArrayList list = new ArrayList<>();
                Number number = (Number) ((ArrayList) obj).get(0);
                try {
                    Long identifier = number == null ? null : Long.valueOf(number.longValue());
                    // The reply carries the lookup result as its only element.
                    list.add(0, handler.lookup(identifier));
                } catch (Throwable e) {
                    list = replies.ErrorReplies.wrapError(e);
                }
                result.reply(list);
                return;
            }
            case 26: {
                MultiHandler handler = (MultiHandler) this.target;
                ArrayList list = new ArrayList<>();
                ArrayList args = (ArrayList) obj;
                Number number = (Number) args.get(0);
                plugin.SizeMessage sizeMessage = (plugin.SizeMessage) args.get(1);
                try {
                    Long identifier = number == null ? null : Long.valueOf(number.longValue());
                    handler.getClass();
                    // Null width or height fields, or a null size message, throw inside the try
                    // and become an error reply.
                    Size size = new Size(sizeMessage.width.intValue(), sizeMessage.height.intValue());
                    handler.proxy.getClass();
                    plugin.SizeHolder holder = new plugin.SizeHolder(size);
                    long id = identifier;
                    handler.instanceManager.addInstance(id, holder);
                    list.add(0, null);
                } catch (Throwable e) {
                    list = replies.ErrorReplies.wrapError(e);
                }
                result.reply(list);
                return;
            }
            case 27: {
                MultiHandler handler = (MultiHandler) this.target;
                ArrayList list = new ArrayList<>();
                ArrayList args = (ArrayList) obj;
                Number number = (Number) args.get(0);
                Number number1 = (Number) args.get(1);
                Number number2 = (Number) args.get(2);
                Number number3 = (Number) args.get(3);
                try {
                    handler.setBounds(number == null ? null : Long.valueOf(number.longValue()),
                            number1 == null ? null : Long.valueOf(number1.longValue()),
                            number2 == null ? null : Long.valueOf(number2.longValue()),
                            number3 == null ? null : Long.valueOf(number3.longValue()));
                    list.add(0, null);
                } catch (Throwable e) {
                    list = replies.ErrorReplies.wrapError(e);
                }
                result.reply(list);
                return;
            }
            // Any kind not listed above is treated as a size update with an identifier, a size
            // message and a second number.
            default: {
                MultiHandler handler = (MultiHandler) this.target;
                ArrayList list = new ArrayList<>();
                ArrayList args = (ArrayList) obj;
                Number number = (Number) args.get(0);
                plugin.SizeMessage sizeMessage = (plugin.SizeMessage) args.get(1);
                Number number1 = (Number) args.get(2);
                try {
                    handler.setSize(number == null ? null : Long.valueOf(number.longValue()), sizeMessage,
                            number1 == null ? null : Long.valueOf(number1.longValue()));
                    list.add(0, null);
                } catch (Throwable e) {
                    list = replies.ErrorReplies.wrapError(e);
                }
                result.reply(list);
                return;
            }
        }
    }

    /**
     * Schedules a task runnable on the background executor with the handler and the completer. It
     * returns a label made of the handler and the current uptime in milliseconds. The label is
     * built right away, so the scheduled work may not have run yet when it is returned.
     */
    @Override
    public Object call(app.completer.Completer completer) {
        MultiHandler handler = (MultiHandler) this.target;
        // A null target throws here, before anything is scheduled.
        handler.getClass();
        executors.AppExecutors.background().execute(new tasks.TaskRunnable(20, handler, completer));
        return handler + " [fetch@" + SystemClock.uptimeMillis() + "]";
    }

    @Override
    public Object then(Task task) throws Exception {
        switch (kind) {
            // Records the version seen for each document read in the transaction and returns the
            // input task unchanged. A failed task passes through without being inspected. If a key
            // was already read, its stored version must equal the document's version: for example,
            // v5 then v5 passes, while v5 then v6 aborts.
            case 0: {
                TransactionState transactionState = (TransactionState) this.target;
                transactionState.getClass();
                if (task.isSuccessful()) {
                    List<model.MutableDocument> documents = (List<model.MutableDocument>) task.getResult();
                    for (model.MutableDocument document : documents) {
                        model.SnapshotVersion readVersion;
                        // A found document contributes its own version and a missing one
                        // contributes NONE. Any other state fails the assertion. The following
                        // throw null ends the path for the compiler and would raise
                        // NullPointerException if reached.
                        if (document.isFoundDocument()) {
                            readVersion = document.version;
                        } else if (document.isNoDocument()) {
                            readVersion = model.SnapshotVersion.NONE;
                        } else {
                            app.checks.Assert.fail(
                                    "Unexpected document type in transaction: " + document);
                            throw null;
                        }
                        if (transactionState.readVersions.containsKey(document.key)) {
                            model.SnapshotVersion curVersion =
                                    (model.SnapshotVersion) transactionState.readVersions.get(document.key);
                            if (!curVersion.equals(document.version)) {
                                throw new api.StoreException(
                                        "Document version changed between two reads.",
                                        api.ErrorCode.ABORTED);
                            }
                        } else {
                            transactionState.readVersions.put(document.key, readVersion);
                        }
                    }
                }

                return task;
            }

            // Turns a commit response into write results. On failure, an UNAUTHENTICATED error
            // first invalidates both token providers on the channel. The original exception is
            // then rethrown in every failure case.
            case 7: {
                remote.Datastore firestore = (remote.Datastore) this.target;
                firestore.getClass();
                if (!task.isSuccessful()) {
                    if (task.getException() instanceof api.StoreException &&
                            ((api.StoreException) task.getException()).code == api.ErrorCode.UNAUTHENTICATED) {
                        remote.Channel client = firestore.channel;
                        client.tokenProvider.invalidateToken();
                        client.secondaryTokenProvider.invalidateToken();
                    }

                    throw task.getException();
                }
                proto.WriteResponse response = (proto.WriteResponse) task.getResult();

                B0_2 commitTime = response.getCommitTime();
                firestore.serializer.getClass();
                // The commit time is decoded once and passed to every write result, so all results
                // share one commit version.
                model.SnapshotVersion commitVersion = app.platform.RemoteCodec.decodeVersion(commitTime);
                int resultCount = response.getResultCount();
                // Results keep the order of the response entries.
                ArrayList results = new ArrayList<>(resultCount);
                for (int i = 0; i < resultCount; i++) {
                    results.add(app.platform.RemoteCodec.decodeWriteResult(response.getResult(i), commitVersion));
                }
                return results;
            }

            // Copies the task's outcome into the target completion source, either its result or
            // its exception, and returns null.
            default: {
                TaskCompletionSource<Object> tcs = (TaskCompletionSource<Object>) this.target;
                if (task.isSuccessful()) {
                    tcs.setResult(task.getResult());
                } else {
                    tcs.setException(task.getException());
                }
                return null;
            }
        }
    }
}
