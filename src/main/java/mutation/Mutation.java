/*
 * Base write to one key. The value, precondition and transform list are stored as given, and
 * PatchMutation narrows the write to masked fields.
 */
package mutation;

import app.documents.FieldTransformProto;
import app.model.ObjectData;
import model.DocumentKey;

import java.util.List;

/** A write to one document: a set of value, or a delete when value is null; transforms apply after it. */
public class Mutation {
    public final DocumentKey key;
    public final ObjectData value;
    public final Precondition precondition;
    /**
     * The list is kept as passed, not copied.
     */
    public final List<FieldTransformProto> transforms;

    public Mutation(DocumentKey key, ObjectData value, Precondition precondition, List<FieldTransformProto> transforms) {
        this.key = key;
        this.value = value;
        this.precondition = precondition;
        this.transforms = transforms;
    }
}
