/*
 * Exercises the local-store serializer, a MethodChannelHandler over a RemoteCodec for database
 * p/d. It encodes documents, mutation batches, targets and indexes to stored messages and decodes
 * them back, checking that each round trip returns an equal value. It also covers two folding
 * rules: a transform-only write merges into the write before it during batch decoding, and
 * successive changes to one key collapse into a single pending change. Inputs without a stored
 * form are rejected with AssertionError.
 */
package app.bridge2;

import app.cache.*;
import app.core.*;
import app.documents.*;
import app.index.*;
import app.model.*;
import app.mutation.MutationBatchData;
import app.proto.*;
import app.platform.RemoteCodec;
import app.store.QueryPurpose;
import com.google.protobuf.C_2;
import com.google.protobuf.a;
import java.util.*;
import model.*;
import mutation.*;
import org.junit.Test;
import time.Timestamp;

import static app.cache.ChangeType.*;
import static org.junit.Assert.*;

public class FirestoreSerializerTest {
    private final RemoteCodec codec = new RemoteCodec(new DatabaseRef("p", "d"));
    private final MethodChannelHandler serializer = new MethodChannelHandler(codec, 0);

    static DocumentKey key(String path) { return new DocumentKey(ResourcePath.fromString(path)); }

    /**
     * Every test version has 5 nanos, so versions differ only by their seconds.
     */
    static SnapshotVersion version(long seconds) { return new SnapshotVersion(new Timestamp(seconds, 5)); }

    /**
     * The result is cast back to the caller's type without a check.
     */
    static <T extends a> T reparse(T message) { return (T) a.parseFrom(message.e()); }

    @Test
    public void documentsRoundTripThroughStoredBytes() {
        // A found document with two fields, a no-document, and a document of type 4 with a
        // version, all with state 2, are the three shapes round-tripped below.
        MutableDocument found = new MutableDocument(key("rooms/r1")).convertToFound(version(7), ObjectData.fromFields(Map.of("n", 1L, "s", "x")));
        found.state = 2;
        MutableDocument unknown = new MutableDocument(key("rooms/r3"));
        unknown.type = 4;
        unknown.version = version(9);
        unknown.state = 2;
        for (MutableDocument doc : List.of(found, MutableDocument.newNoDocument(key("rooms/r2"), version(8)), unknown)) {
            StoredDoc stored = serializer.encodeDocument(doc);
            // The stored form must survive a reparse unchanged and decode to a document equal to
            // the source.
            assertEquals(stored, reparse(stored));
            assertEquals(doc, serializer.decodeMaybeDocument(reparse(stored)));
        }
        // An invalid document has no stored form, so encoding it fails an assertion.
        assertThrows(AssertionError.class, () -> serializer.encodeDocument(MutableDocument.newInvalidDocument(key("rooms/r4"))));
    }

    @Test
    public void batchRoundTripsAndFoldsTransformIntoPrecedingWrite() {
        Mutation set = new Mutation(key("rooms/a"), ObjectData.fromFields(Map.of("n", 1L)), Precondition.NONE, List.of());
        Mutation patch = new PatchMutation(key("rooms/b"), new ObjectData(), List.of("m"), Precondition.exists(true), List.of());
        Mutation delete = new Mutation(key("rooms/c"), null, new Precondition(version(3), null), List.of());
        // The delete goes in the first list and the set and patch in the second. Decoding keeps
        // the write time and the patch's subclass, and re-encoding the decoded batch yields an
        // equal stored message.
        StoredBatch stored = serializer.encodeMutationBatch(new MutationBatchData(4, new Timestamp(10, 20), List.of(delete), List.of(set, patch)));
        MutationBatchData batch = serializer.decodeMutationBatch(reparse(stored));
        assertEquals(new Timestamp(10, 20), batch.writeTime);
        assertTrue(batch.mutations.get(1) instanceof PatchMutation);
        assertEquals(stored, serializer.encodeMutationBatch(batch));

        // Builds a write that carries only a transform, incrementing field n by 2, with no
        // document of its own.
        FieldTransformProto increment = new FieldTransformProto();
        FieldTransformProto.setFieldPath(increment, "n");
        FieldTransformProto.setIncrement(increment, 2L);
        DocTransformProto transform = new DocTransformProto();
        DocTransformProto.addFieldTransforms(transform, increment);
        WriteProto transformWrite = new WriteProto();
        WriteProto.setTransform(transformWrite, transform);
        // The batch is assembled by hand with the set followed by the transform-only write, so the
        // decoder meets the two as separate writes.
        C_2 builder = StoredBatch.newBuilder();
        builder.d();
        StoredBatch.addWrites((StoredBatch) builder.b, codec.encodeMutation(set));
        builder.d();
        StoredBatch.addWrites((StoredBatch) builder.b, transformWrite);
        StoredBatch pair = (StoredBatch) builder.b();
        // Decoding folds the transform into the preceding set, leaving one mutation with the set's
        // value and the increment as its transforms.
        List<Mutation> folded = serializer.decodeMutationBatch(pair).mutations;
        assertEquals(1, folded.size());
        assertEquals(set.value, folded.get(0).value);
        assertEquals(List.of(increment), folded.get(0).transforms);
        assertTrue(pair.writes(0).updateTransforms().isEmpty()); // the builder copied before adding
    }

    @Test
    public void targetsRoundTripAsTargetData() {
        // Three targets are used: one made from a Query, a plain one on rooms, and one with msgs
        // as its second argument.
        Target[] targets = {new Query(ResourcePath.fromString("rooms/r1"), null).toTarget(),
                new Target(ResourcePath.fromString("rooms"), null), new Target(ResourcePath.fromString("rooms/r1"), "msgs")};
        for (Target target : targets) {
            // Target id 3, sequence number 9, snapshot version 5, limbo-free version 4 and a
            // two-byte resume token must all come back.
            LocalStore data = new LocalStore(target, 3, 9L, QueryPurpose.LISTEN, version(5), version(4), new byte[] {1, 2}, null);
            LocalStore back = serializer.decodeTargetChange(reparse(serializer.encodeTarget(data)));
            assertEquals(target, back.target);
            assertEquals(List.of(3, 9L, version(5), version(4)), List.of(back.targetId, back.sequenceNumber, back.snapshotVersion, back.limboFreeVersion));
            assertArrayEquals(new byte[] {1, 2}, (byte[]) back.resumeToken);
        }
        // A LIMBO_RESOLUTION purpose is rejected with an assertion when encoding.
        LocalStore limbo = new LocalStore(targets[0], 3, 9L, QueryPurpose.LIMBO_RESOLUTION, version(5), version(4), null, null);
        assertThrows(AssertionError.class, () -> serializer.encodeTarget(limbo));
    }

    @Test
    public void indexFieldsBecomeOrderedSegments() {
        IndexProto index = new IndexProto();
        // Fields f0 ascending, b.`c.d` descending and f2 with an array config become segment kinds
        // 1, 2 and 3, in field order.
        for (int i = 0; i < 3; i++) {
            IndexFieldProto field = new IndexFieldProto();
            IndexFieldProto.setFieldPath(field, i == 1 ? "b.`c.d`" : "f" + i);
            if (i < 2) IndexFieldProto.setOrder(field, i == 0 ? IndexOrder.ASCENDING : IndexOrder.DESCENDING);
            else IndexFieldProto.setArrayConfig(field, 1);
            IndexProto.addFields(index, field);
        }
        List<IndexSegment> segments = MethodChannelHandler.toFieldOrders(index);
        for (int i = 0; i < 3; i++) assertEquals(i + 1, segments.get(i).kind);
        // Backticks quote a segment, so b.`c.d` splits into b and the single segment c.d.
        assertEquals(List.of("b", "c.d"), segments.get(1).fieldPath.segments);
    }

    @Test
    public void changesFoldIntoOnePerDocument() {
        // Kind 2 keeps its pending changes in a TreeMap exposed through delegate and keyed by
        // document key.
        MethodChannelHandler changes = new MethodChannelHandler(2);
        TreeMap<?, ?> map = (TreeMap<?, ?>) changes.delegate;
        MutableDocument first = MutableDocument.newNoDocument(key("rooms/a"), version(1));
        MutableDocument second = MutableDocument.newNoDocument(key("rooms/a"), version(2));
        // Tracing the rows: ADDED then MODIFIED stays ADDED with the newer document, and a
        // following REMOVED drops the entry. MODIFIED then REMOVED gives REMOVED but keeps the
        // earlier document, and a later ADDED turns it into MODIFIED. METADATA keeps MODIFIED
        // while taking the new document, and a further MODIFIED replaces the document again.
        Object[][] steps = { // change, document, then the pending type and document (null: no entry)
                {ADDED, first, ADDED, first}, {MODIFIED, second, ADDED, second}, {REMOVED, second, null, null},
                {MODIFIED, first, MODIFIED, first}, {REMOVED, second, REMOVED, first}, {ADDED, second, MODIFIED, second},
                {METADATA, first, MODIFIED, first}, {MODIFIED, second, MODIFIED, second}};
        for (Object[] step : steps) {
            changes.mergeDocumentChange(new DocChange((ChangeType) step[0], (MutableDocument) step[1]));
            DocChange pending = (DocChange) map.get(first.key);
            assertEquals(step[2], pending == null ? null : pending.type);
            assertSame(step[3], pending == null ? null : pending.doc);
        }
        // An ADDED for a key whose pending change is MODIFIED fails an assertion.
        assertThrows(AssertionError.class, () -> changes.mergeDocumentChange(new DocChange(ADDED, first)));
    }
}
