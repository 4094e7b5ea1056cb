package mutation;

import app.documents.FieldTransformProto;
import app.model.ObjectData;
import model.DocumentKey;

import java.util.List;

/** A write of only the fields named in mask (dotted field paths). */
public final class PatchMutation extends Mutation {
    /**
     * In LocalDocumentsView.patch, a field named in mask but missing from value is removed, not
     * set to null.
     */
    public final List<String> mask;

    public PatchMutation(DocumentKey key, ObjectData value, List<String> mask, Precondition precondition,
            List<FieldTransformProto> transforms) {
        super(key, value, precondition, transforms);
        this.mask = mask;
    }
}
