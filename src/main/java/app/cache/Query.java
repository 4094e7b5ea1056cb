/*
 * Matches documents against one of three query shapes, chosen by path and collectionGroup, and
 * converts to the Target that a listen watches.
 */
package app.cache;

import app.model.ResourcePath;
import model.DocumentKey;
import model.MutableDocument;

import java.util.List;

/** A query over one document, one collection, or a collection group below path. */
public final class Query {
    public final ResourcePath path;
    public final String collectionGroup;

    public Query(ResourcePath path, String collectionGroup) {
        this.path = path;
        this.collectionGroup = collectionGroup;
    }

    /** A found document matches at path itself, directly in the collection at path, or in the group below path. */
    public boolean matches(MutableDocument doc) {
        // A document that was not found never matches, whatever the path.
        if (!doc.isFoundDocument()) return false;
        ResourcePath docPath = doc.key.path;
        List<String> segments = docPath.segments;
        if (collectionGroup != null) {
            // Example: group reviews with path /shops matches /shops/a/reviews/r1, because the
            // segment before the id is reviews and /shops is a prefix.
            return segments.size() >= 2 && collectionGroup.equals(segments.get(segments.size() - 2)) && path.isPrefixOf(docPath);
        }
        // When path is a document key, it matches only that document.
        if (DocumentKey.isDocumentKey(path)) return path.equals(docPath);
        // Otherwise path is a collection: the document's parent path must equal it exactly, so
        // documents in subcollections do not match.
        return path.equals(docPath.popLast());
    }

    public Target toTarget() {
        return new Target(path, collectionGroup);
    }
}
