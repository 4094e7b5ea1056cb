/*
 * Persisted document entry with three content slots, 0 to 2, which every content setter passes to
 * oneof as one group, plus a committed flag in slot 3. contentCase reports which content slot is
 * set.
 */
package app.proto;

import app.documents.DocumentProto;
import com.google.protobuf.C_2;
import com.google.protobuf.a;

/** A stored document: one of no document, document or unknown document, and whether it has committed writes. */
public final class StoredDoc extends a {
    public static C_2 newBuilder() { return new C_2(new StoredDoc(), false); }
    public static void setNoDocument(StoredDoc m, StoredNoDoc d) { m.oneof(0, d, 0, 2); }
    public static void setDocument(StoredDoc m, DocumentProto d) { m.oneof(1, d, 0, 2); }
    public static void setUnknownDocument(StoredDoc m, StoredUnknownDoc d) { m.oneof(2, d, 0, 2); }
    public static void setCommitted(StoredDoc m, boolean committed) { m.v[3] = committed; }

    /** 1 no document, 2 document, 3 unknown document, 4 none set. */
    public int contentCase() { return caseOf(0, 2) + 1; }
    public StoredNoDoc noDocument() { return (StoredNoDoc) v[0]; }
    public DocumentProto document() { return (DocumentProto) v[1]; }
    public StoredUnknownDoc unknownDocument() { return (StoredUnknownDoc) v[2]; }
    /**
     * An unset flag reads as false, because only Boolean.TRUE matches.
     */
    public boolean hasCommittedMutations() { return Boolean.TRUE.equals(v[3]); }
}
