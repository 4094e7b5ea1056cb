/*
 * Holds the field path at position 0 and the increment at position 1. setIncrement accepts any
 * Object without a type check.
 */
package app.documents;

import com.google.protobuf.a;

/** A server-side change of one field applied after a write, e.g. an increment. */
public final class FieldTransformProto extends a {
    public static void setFieldPath(FieldTransformProto m, String path) { m.v[0] = path; }
    public static void setIncrement(FieldTransformProto m, Object by) { m.v[1] = by; }
}
