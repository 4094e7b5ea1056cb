/*
 * Translates between model objects and their wire messages: keys become full resource names under
 * the DatabaseRef in target, mutations become WriteProto messages and back, and query targets
 * become a parent name plus a structured query. decodeKey and decodeQueryTarget reverse encodeKey
 * and encodeQueryTarget, and check the projects/databases prefix with hard asserts that throw on
 * malformed names. Timestamps are encoded from their seconds and nanos. The instance methods need
 * target to be a DatabaseRef; the static ones need no instance.
 */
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
    /**
     * Typed as Object, but every instance method here casts it to DatabaseRef, so any other type
     * fails with ClassCastException.
     */
    public final Object target;

    public RemoteCodec(Object target) {
        this.target = target;
    }

    public static String encodeResourceName(DatabaseRef db, ResourcePath path) {
        // Example: if db prints as projects/p/databases/d and path is a/b, the result is
        // projects/p/databases/d/documents/a/b; an empty path ends at /documents with no trailing
        // slash.
        return db + "/documents" + (path.segments.isEmpty() ? "" : "/" + path);
    }

    public static boolean isLocalResourceName(ResourcePath name) {
        // Requires at least four segments, with projects at index 0 and databases at index 2; the
        // ids at 1 and 3 are not checked here, and documents is not required, so a root name
        // passes.
        return name.segments.size() >= 4 && name.segments.get(0).equals("projects") && name.segments.get(2).equals("databases");
    }

    public static ResourcePath extractLocalPath(ResourcePath name) {
        // Requires a fifth segment equal to documents, so a four-segment root name fails here;
        // decodeQueryTarget handles that case before calling.
        Assert.hardAssert("Tried to deserialize invalid key %s", name.segments.size() > 4 && name.segments.get(4).equals("documents"), name);
        // Drops projects, its id, databases, its id and documents, so
        // projects/p/databases/d/documents/a/b yields a/b.
        return (ResourcePath) name.popFirst(5);
    }

    public String encodeKey(DocumentKey key) {
        return encodeResourceName((DatabaseRef) target, key.path);
    }

    public DocumentKey decodeKey(String name) {
        // Parsing drops empty segments, so a leading or doubled slash does not shift the indexes
        // checked below.
        ResourcePath path = ResourcePath.fromString(name);
        DatabaseRef db = (DatabaseRef) target;
        Assert.hardAssert("Tried to deserialize invalid key %s", isLocalResourceName(path), path);
        // Rejects names from another project or database by comparing segments 1 and 3 with
        // target's projectId and databaseId.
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

    public WriteProto encodeMutation(Mutation mutation) {
        WriteProto write = new WriteProto();
        // A null value marks a delete: only the key name is written, with no fields or mask.
        if (mutation.value == null) {
            WriteProto.setDelete(write, encodeKey(mutation.key));
        } else {
            DocumentProto doc = new DocumentProto();
            DocumentProto.setName(doc, encodeKey(mutation.key));
            // putAll copies the entries, so later changes to the mutation's field map do not reach
            // the message.
            DocumentProto.mutableFields(doc).putAll(mutation.value.fields);
            WriteProto.setUpdate(write, doc);
            // Only a PatchMutation adds a mask; a plain Mutation with a value is written as a
            // whole-document update.
            if (mutation instanceof PatchMutation) WriteProto.setUpdateMask(write, ((PatchMutation) mutation).mask);
        }
        // Transforms are added for deletes as well, in list order.
        for (FieldTransformProto transform : mutation.transforms) WriteProto.addTransform(write, transform);
        // An update-time precondition takes precedence: exists is written only when updateTime is
        // null, so the message carries at most one precondition.
        if (mutation.precondition.updateTime != null) WriteProto.setUpdateTime(write, encodeTimestamp(mutation.precondition.updateTime.timestamp));
        else if (mutation.precondition.exists != null) WriteProto.setExists(write, mutation.precondition.exists);
        return write;
    }

    public Mutation decodeMutation(WriteProto write) {
        // Uses the same precedence as encodeMutation: updateTime first, then exists, else
        // Precondition.NONE.
        Precondition precondition = write.updateTime() != null ? new Precondition(decodeVersion(write.updateTime()), null)
                : write.exists() != null ? Precondition.exists(write.exists()) : Precondition.NONE;
        // An update is checked before a delete, so a message carrying both decodes as the update.
        if (write.hasUpdate()) {
            DocumentKey key = decodeKey(write.update().name());
            ObjectData value = ObjectData.fromFields(write.update().fields());
            // The presence of a mask chooses between PatchMutation and a whole-document Mutation;
            // transforms come from updateTransforms in both branches.
            return write.updateMask() != null ? new PatchMutation(key, value, write.updateMask(), precondition, write.updateTransforms())
                    : new Mutation(key, value, precondition, write.updateTransforms());
        }
        // A delete gets a null value, matching the null-value test in encodeMutation.
        if (write.delete() != null) return new Mutation(decodeKey(write.delete()), null, precondition, write.updateTransforms());
        // Reached when the message has neither an update nor a delete; the thrown failure includes
        // the message.
        throw Assert.fail("Unknown mutation operation: %s", write);
    }

    /** A write result without an update time (a delete) takes the commit version. */
    public static MutationResult decodeWriteResult(WriteResult result, SnapshotVersion commitVersion) {
        SnapshotVersion version = decodeVersion(result.updateTime());
        return new MutationResult(version.equals(SnapshotVersion.NONE) ? commitVersion : version, result.transformResults());
    }

    /** A collection group query's parent is its path; a collection query's is the collection's parent. */
    public QueryTarget encodeQueryTarget(Target t) {
        QueryTarget message = new QueryTarget();
        StructuredQuery structured = new StructuredQuery();
        ResourcePath parent = t.path;
        // For a collection group, the whole path is the parent and the group id is the from
        // collection, with the all-descendants flag true.
        if (t.collectionGroup != null) {
            StructuredQuery.setFrom(structured, t.collectionGroup, true);
        } else {
            // A collection query's path must name a collection; a document path is rejected.
            Assert.hardAssert("Document queries with filters are not supported.", !DocumentKey.isDocumentKey(t.path));
            // Example: rooms/r1/messages gives parent rooms/r1 and from collection messages, with
            // the flag false.
            parent = (ResourcePath) t.path.popLast();
            StructuredQuery.setFrom(structured, t.path.getLastSegment(), false);
        }
        QueryTarget.setParent(message, encodeResourceName((DatabaseRef) target, parent));
        QueryTarget.setStructuredQuery(message, structured);
        return message;
    }

    /** A parent of exactly four segments (no /documents) is the root. */
    public static Target decodeQueryTarget(String parent, StructuredQuery query) {
        ResourcePath name = ResourcePath.fromString(parent);
        Assert.hardAssert("Tried to deserialize invalid key %s", isLocalResourceName(name), name);
        // Example: projects/p/databases/d has four segments and gives the empty root path;
        // projects/p/databases/d/documents/rooms gives rooms.
        ResourcePath path = name.segments.size() == 4 ? ResourcePath.EMPTY : extractLocalPath(name);
        // With allDescendants, the path is kept and collectionId becomes the group; otherwise
        // collectionId is appended, which reverses encodeQueryTarget's popLast. Being static, this
        // method does not compare the project or database with target.
        return query.allDescendants() ? new Target(path, query.collectionId())
                : new Target((ResourcePath) path.append(query.collectionId()), null);
    }
}
