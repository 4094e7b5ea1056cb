/*
 * Reads and writes a query's parent and structured query through static setters and instance
 * getters.
 */
package app.core;

import com.google.protobuf.a;

/** A query as sent: the parent resource name and the structured query under it. */
public final class QueryTarget extends a {
    public static void setParent(QueryTarget m, String parent) { m.v[0] = parent; }
    public static void setStructuredQuery(QueryTarget m, StructuredQuery q) { m.v[1] = q; }

    public String getParent() { return str(0); }
    /**
     * Casts whatever is at position 1, so only a StructuredQuery may be stored there.
     */
    public StructuredQuery getStructuredQuery() { return (StructuredQuery) v[1]; }
}
