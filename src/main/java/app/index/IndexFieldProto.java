/*
 * Static setters fill an index field message, a field path plus one of two alternatives, an order
 * or an array config, and instance getters read them back.
 */
package app.index;

import com.google.protobuf.a;

/** One index field: its path and either an order or an array config. */
public final class IndexFieldProto extends a {
    public static void setFieldPath(IndexFieldProto m, String path) { m.v[0] = path; }
    public static void setOrder(IndexFieldProto m, IndexOrder order) { m.oneof(1, order, 1, 2); }
    /** config 1: array contains. */
    public static void setArrayConfig(IndexFieldProto m, int config) { m.oneof(2, config, 1, 2); }

    public String fieldPath() { return str(0); }
    /**
     * With nothing stored at index 1, this reports ORDER_UNSPECIFIED instead of null.
     */
    public IndexOrder order() { return v[1] == null ? IndexOrder.ORDER_UNSPECIFIED : (IndexOrder) v[1]; }
    /** 1 order, 2 array config, 3 none set. */
    public int valueMode() { return caseOf(1, 2); }
}
