package app.platform;

import app.cache.Target;
import app.checks.Assert;
import app.core.QueryTarget;
import app.core.StructuredQuery;
import app.cursor.CursorIdMap;
import app.documents.DocumentProto;
import app.documents.FieldTransformProto;
import app.documents.WriteProto;
import app.model.DatabaseRef;
import app.model.ObjectData;
import app.model.ResourcePath;
import com.google.protobuf.B0_2;
import model.DocumentKey;
import model.SnapshotVersion;
import mutation.Mutation;
import mutation.MutationResult;
import mutation.PatchMutation;
import mutation.Precondition;
import proto.WriteResult;
import time.Timestamp;

/**
 * Converts between the model and its messages; target is the DatabaseRef whose names are
 * projects/{project}/databases/{database}/documents/{path}. (The mouse-cursor code keeps its view in
 * target and its cursor table in cursorIds.)
 */
public final class RemoteCodec {
    public static CursorIdMap cursorIds;
    public final Object target;

    public RemoteCodec(Object target) {
        this.target = target;
    }

    public static String encodeResourceName(DatabaseRef db, ResourcePath path) {
        return db + "/documents" + (path.segments.isEmpty() ? "" : "/" + path);
    }

    public static boolean isLocalResourceName(ResourcePath name) {
        return name.segments.size() >= 4 && name.segments.get(0).equals("projects") && name.segments.get(2).equals("databases");
    }

    public static ResourcePath extractLocalPath(ResourcePath name) {
        Assert.hardAssert("Tried to deserialize invalid key %s", name.segments.size() > 4 && name.segments.get(4).equals("documents"), name);
        return (ResourcePath) name.popFirst(5);
    }

    public String encodeKey(DocumentKey key) {
        return encodeResourceName((DatabaseRef) target, key.path);
    }

    public DocumentKey decodeKey(String name) {
        ResourcePath path = ResourcePath.fromString(name);
        DatabaseRef db = (DatabaseRef) target;
        Assert.hardAssert("Tried to deserialize invalid key %s", isLocalResourceName(path), path);
        Assert.hardAssert("Tried to deserialize key from different database: %s",
                path.segments.get(1).equals(db.projectId) && path.segments.get(3).equals(db.databaseId), path);
        return new DocumentKey(extractLocalPath(path));
    }

    public static B0_2 encodeTimestamp(Timestamp t) {
        return B0_2.of(t.seconds, t.nanos);
    }

    public static SnapshotVersion decodeVersion(B0_2 t) {
        return new SnapshotVersion(new Timestamp(t.A(), t.z()));
    }

    public WriteProto encodeMutation(Mutation m) {
        WriteProto w = new WriteProto();
        if (m.value == null) {
            WriteProto.setDelete(w, encodeKey(m.key));
        } else {
            DocumentProto doc = new DocumentProto();
            DocumentProto.setName(doc, encodeKey(m.key));
            DocumentProto.mutableFields(doc).putAll(m.value.fields);
            WriteProto.setUpdate(w, doc);
            if (m instanceof PatchMutation) WriteProto.setUpdateMask(w, ((PatchMutation) m).mask);
        }
        for (FieldTransformProto t : m.transforms) WriteProto.addTransform(w, t);
        if (m.precondition.updateTime != null) WriteProto.setUpdateTime(w, encodeTimestamp(m.precondition.updateTime.timestamp));
        else if (m.precondition.exists != null) WriteProto.setExists(w, m.precondition.exists);
        return w;
    }

    public Mutation decodeMutation(WriteProto w) {
        Precondition p = w.updateTime() != null ? new Precondition(decodeVersion(w.updateTime()), null)
                : w.exists() != null ? Precondition.exists(w.exists()) : Precondition.NONE;
        if (w.hasUpdate()) {
            DocumentKey key = decodeKey(w.update().name());
            ObjectData value = ObjectData.fromFields(w.update().fields());
            return w.updateMask() != null ? new PatchMutation(key, value, w.updateMask(), p, w.updateTransforms())
                    : new Mutation(key, value, p, w.updateTransforms());
        }
        if (w.delete() != null) return new Mutation(decodeKey(w.delete()), null, p, w.updateTransforms());
        throw Assert.fail("Unknown mutation operation: %s", w);
    }

    /** A write result without an update time (a delete) takes the commit version. */
    public static MutationResult decodeWriteResult(WriteResult r, SnapshotVersion commitVersion) {
        SnapshotVersion version = decodeVersion(r.updateTime());
        return new MutationResult(version.equals(SnapshotVersion.NONE) ? commitVersion : version, r.transformResults());
    }

    /** A collection group query's parent is its path; a collection query's is the collection's parent. */
    public QueryTarget encodeQueryTarget(Target t) {
        QueryTarget q = new QueryTarget();
        StructuredQuery s = new StructuredQuery();
        ResourcePath parent = t.path;
        if (t.collectionGroup != null) {
            StructuredQuery.setFrom(s, t.collectionGroup, true);
        } else {
            Assert.hardAssert("Document queries with filters are not supported.", !DocumentKey.isDocumentKey(t.path));
            parent = (ResourcePath) t.path.popLast();
            StructuredQuery.setFrom(s, t.path.getLastSegment(), false);
        }
        QueryTarget.setParent(q, encodeResourceName((DatabaseRef) target, parent));
        QueryTarget.setStructuredQuery(q, s);
        return q;
    }

    /** A parent of exactly four segments (no /documents) is the root. */
    public static Target decodeQueryTarget(String parent, StructuredQuery query) {
        ResourcePath name = ResourcePath.fromString(parent);
        Assert.hardAssert("Tried to deserialize invalid key %s", isLocalResourceName(name), name);
        ResourcePath path = name.segments.size() == 4 ? ResourcePath.EMPTY : extractLocalPath(name);
        return query.allDescendants() ? new Target(path, query.collectionId())
                : new Target((ResourcePath) path.append(query.collectionId()), null);
    }
}
