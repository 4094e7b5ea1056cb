/*
 * Collects field transforms for one document, with addFieldTransforms and fieldTransforms sharing
 * position 0.
 */
package app.documents;

import com.google.protobuf.a;

import java.util.List;

/** A write that only transforms fields of one document. */
public final class DocTransformProto extends a {
    public static void addFieldTransforms(DocTransformProto m, FieldTransformProto t) { m.add(0, t); }

    public List<FieldTransformProto> fieldTransforms() { return list(0); }
}
