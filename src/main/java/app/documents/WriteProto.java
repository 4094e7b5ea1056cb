/*
 * Static setters and instance getters over seven positions of one write. setUpdate, setDelete and
 * setTransform all pass oneof the same range 0 to 2, while setExists and setUpdateTime pass 5 to
 * 6.
 */
package app.documents;

import com.google.protobuf.B0_2;
import com.google.protobuf.C_2;
import com.google.protobuf.a;

import java.util.List;

/**
 * One write: an update, a delete or a transform-only write; an update may carry a field mask and
 * field transforms. The precondition is an update time or an exists flag.
 */
public final class WriteProto extends a {
    public static C_2 toBuilder(WriteProto m) { return new C_2(m, true); }
    public static void setUpdate(WriteProto m, DocumentProto d) { m.oneof(0, d, 0, 2); }
    public static void setDelete(WriteProto m, String name) { m.oneof(1, name, 0, 2); }
    public static void setTransform(WriteProto m, DocTransformProto t) { m.oneof(2, t, 0, 2); }
    /**
     * The field path list is stored by reference, not copied.
     */
    public static void setUpdateMask(WriteProto m, List<String> fieldPaths) { m.v[3] = fieldPaths; }
    public static void addTransform(WriteProto m, FieldTransformProto t) { m.add(4, t); }
    public static void setExists(WriteProto m, boolean exists) { m.oneof(5, exists, 5, 6); }
    public static void setUpdateTime(WriteProto m, B0_2 t) { m.oneof(6, t, 5, 6); }

    /**
     * hasUpdate and hasTransform test only their own position, so a delete shows only as a
     * non-null delete().
     */
    public boolean hasUpdate() { return v[0] != null; }
    public DocumentProto update() { return (DocumentProto) v[0]; }
    public String delete() { return (String) v[1]; }
    public boolean hasTransform() { return v[2] != null; }
    public DocTransformProto transform() { return (DocTransformProto) v[2]; }
    public List<String> updateMask() { return (List<String>) v[3]; }
    public List<FieldTransformProto> updateTransforms() { return list(4); }
    /**
     * exists() and updateTime() return null when their precondition was never set.
     */
    public Boolean exists() { return (Boolean) v[5]; }
    public B0_2 updateTime() { return (B0_2) v[6]; }
}
