/*
 * Typed accessors over the generic message base: results live at index 0 and the commit time at
 * index 1.
 */
package proto;

import com.google.protobuf.B0_2;
import com.google.protobuf.a;

/** A commit's response: one result per write, and the commit time. */
public final class WriteResponse extends a {
    /**
     * Appends to list 0, the same list getResultCount and getResult read.
     */
    public static void addResult(WriteResponse m, WriteResult r) { m.add(0, r); }
    public static void setCommitTime(WriteResponse m, B0_2 t) { m.v[1] = t; }

    public int getResultCount() { return list(0).size(); }
    public WriteResult getResult(int i) { return (WriteResult) list(0).get(i); }
    public B0_2 getCommitTime() { return time(1); }
}
