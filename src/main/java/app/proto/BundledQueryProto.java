/*
 * Message holding a bundled query's parent name, structured query and limit type in slots 0 to 2.
 * Static setters fill a new instance and the accessors read the values back.
 */
package app.proto;

import app.core.StructuredQuery;
import com.google.protobuf.C_2;
import com.google.protobuf.a;

/** A query saved from a bundle: its parent, structured query and limit type. */
public final class BundledQueryProto extends a {
    public static C_2 newBuilder() { return new C_2(new BundledQueryProto(), false); }
    public static void setParent(BundledQueryProto m, String parent) { m.v[0] = parent; }
    public static void setStructuredQuery(BundledQueryProto m, StructuredQuery q) { m.v[1] = q; }
    public static void setLimitType(BundledQueryProto m, LimitType t) { m.v[2] = t; }

    public String parent() { return str(0); }
    public StructuredQuery structuredQuery() { return (StructuredQuery) v[1]; }
    /**
     * An unset limit type reads as FIRST.
     */
    public LimitType limitType() { return v[2] == null ? LimitType.FIRST : (LimitType) v[2]; }
}
