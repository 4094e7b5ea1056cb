/*
 * Value object naming what a listen watches; equality and hashing use path and collectionGroup, so
 * equal targets can serve as map keys.
 */
package app.cache;

import app.model.ResourcePath;
import model.DocumentKey;

import java.util.Objects;

/** What a listen watches: the documents at path, or with a collection group every collection of that id below path. */
public final class Target {
    public final ResourcePath path;
    public final String collectionGroup;

    public Target(ResourcePath path, String collectionGroup) {
        this.path = path;
        this.collectionGroup = collectionGroup;
    }

    public boolean isDocumentQuery() {
        // A collection group target is never a document query, even when its path is a document
        // key.
        return DocumentKey.isDocumentKey(path) && collectionGroup == null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Target && path.equals(((Target) o).path) && Objects.equals(collectionGroup, ((Target) o).collectionGroup);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, collectionGroup);
    }

    @Override
    public String toString() {
        // Example: a group target prints as Target(path, group=reviews), and a plain one prints
        // without the group part.
        return "Target(" + path + (collectionGroup == null ? "" : ", group=" + collectionGroup) + ")";
    }
}
