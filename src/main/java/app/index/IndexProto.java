/*
 * A composite index message whose fields live under number 0, written by addFields and read by
 * fields().
 */
package app.index;

import com.google.protobuf.a;

import java.util.List;

/** A composite index: its fields in order. */
public final class IndexProto extends a {
    public static void addFields(IndexProto m, IndexFieldProto f) { m.add(0, f); }

    public List<IndexFieldProto> fields() { return list(0); }
}
