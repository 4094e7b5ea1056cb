/*
 * Persisted form of a mutation batch. Setters fill the id, the local write time and two repeated
 * write lists, and the count and index accessors let a reader walk baseWrites and writes in the
 * order they were added.
 */
package app.proto;

import app.documents.WriteProto;
import com.google.protobuf.B0_2;
import com.google.protobuf.C_2;
import com.google.protobuf.a;

/** A stored mutation batch: id, local write time, base writes and writes. */
public final class StoredBatch extends a {
    public static C_2 newBuilder() { return new C_2(new StoredBatch(), false); }
    public static void setBatchId(StoredBatch m, int id) { m.v[0] = id; }
    public static void setLocalWriteTime(StoredBatch m, B0_2 t) { m.v[1] = t; }
    public static void addBaseWrites(StoredBatch m, WriteProto w) { m.add(2, w); }
    public static void addWrites(StoredBatch m, WriteProto w) { m.add(3, w); }

    /**
     * The stored number is narrowed to int.
     */
    public int batchId() { return (int) num(0); }
    public B0_2 localWriteTime() { return time(1); }
    public int baseWritesCount() { return list(2).size(); }
    public WriteProto baseWrites(int i) { return (WriteProto) list(2).get(i); }
    public int writesCount() { return list(3).size(); }
    public WriteProto writes(int i) { return (WriteProto) list(3).get(i); }
}
