/*
 * Immutable pair of a change type and the document it applies to.
 */
package app.cache;

import model.MutableDocument;

/** One change of a document in a view. */
public final class DocChange {
    public final ChangeType type;
    public final MutableDocument doc;

    public DocChange(ChangeType type, MutableDocument doc) {
        this.type = type;
        this.doc = doc;
    }
}
