/*
 * Persisted listen target. Slots 0 to 4 hold the id, the two versions, the resume token and the
 * sequence number, and slots 5 and 6 form one group that holds either a query or a documents
 * target. targetTypeCase maps that group's case to the enum.
 */
package app.proto;

import app.core.QueryTarget;
import app.documents.DocsTargetProto;
import com.google.protobuf.B0_2;
import com.google.protobuf.C_2;
import com.google.protobuf.a;

/** A stored listen target: ids, versions, resume token, and either a query or a documents target. */
public final class StoredTarget extends a {
    public enum TargetTypeCase { QUERY, DOCUMENTS, TARGETTYPE_NOT_SET }

    public static C_2 newBuilder() { return new C_2(new StoredTarget(), false); }
    public static void setTargetId(StoredTarget m, int id) { m.v[0] = id; }
    public static void setSnapshotVersion(StoredTarget m, B0_2 t) { m.v[1] = t; }
    /**
     * The token is stored as an untyped Object and returned unchanged.
     */
    public static void setResumeToken(StoredTarget m, Object token) { m.v[2] = token; }
    public static void setSequenceNumber(StoredTarget m, long n) { m.v[3] = n; }
    public static void setLastLimboFreeVersion(StoredTarget m, B0_2 t) { m.v[4] = t; }
    public static void setQuery(StoredTarget m, QueryTarget q) { m.oneof(5, q, 5, 6); }
    public static void setDocuments(StoredTarget m, DocsTargetProto d) { m.oneof(6, d, 5, 6); }

    public int targetId() { return (int) num(0); }
    public B0_2 snapshotVersion() { return time(1); }
    public Object resumeToken() { return v[2]; }
    public long sequenceNumber() { return num(3); }
    public B0_2 lastLimboFreeSnapshotVersion() { return time(4); }
    public QueryTarget query() { return (QueryTarget) v[5]; }
    public DocsTargetProto documents() { return (DocsTargetProto) v[6]; }
    /**
     * Subtracting 5 turns the group's case into an enum index. Following StoredDoc's none-set
     * value of one past the range, QUERY gives 5-5=0, DOCUMENTS gives 6-5=1, and none set gives
     * 7-5=2, which is TARGETTYPE_NOT_SET.
     */
    public TargetTypeCase targetTypeCase() { return TargetTypeCase.values()[caseOf(5, 6) - 5]; }
}
