/*
 * Wraps a ResourcePath, rejects paths with an odd number of segments at construction, and hands
 * ordering, equality, hashing and printing to that path.
 */
package model;

import app.checks.Assert;
import app.collection.ImmutableSortedSet;
import app.model.ResourcePath;

import java.util.ArrayList;
import java.util.Comparator;

/** A document's path: an even number of segments, ordered segment by segment. */
public final class DocumentKey implements Comparable<DocumentKey> {
    /**
     * An empty set ordered by compareTo, which orders keys by their paths.
     */
    public static final ImmutableSortedSet EMPTY_KEY_SET = new ImmutableSortedSet(new ArrayList<>(), Comparator.naturalOrder());
    /**
     * Zero segments count as even, so the empty path passes the constructor check.
     */
    private static final DocumentKey EMPTY = new DocumentKey(ResourcePath.EMPTY);
    public final ResourcePath path;

    public DocumentKey(ResourcePath path) {
        // Example: users/alice/posts has three segments, so it fails the check.
        Assert.hardAssert("Not a document key path: %s", isDocumentKey(path), path);
        this.path = path;
    }

    public static DocumentKey empty() {
        return EMPTY;
    }

    public static boolean isDocumentKey(ResourcePath path) {
        return path.segments.size() % 2 == 0;
    }

    public ResourcePath getCollectionPath() {
        // Drops the last segment: users/alice gives users.
        return (ResourcePath) path.popLast();
    }

    @Override
    public int compareTo(DocumentKey o) {
        return path.compareTo(o.path);
    }

    @Override
    public boolean equals(Object o) {
        // equals and hashCode both come from the path alone, so keys with equal paths hash alike.
        return o instanceof DocumentKey && path.equals(((DocumentKey) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
