/*
 * Pairs a field path with an int kind; both are fixed at construction.
 */
package app.model;

/** One field of an index and how it is indexed: kind 1 ascending, 2 descending, 3 array contains. */
public final class IndexSegment {
    public final int kind;
    public final FieldPathRef fieldPath;

    public IndexSegment(int kind, FieldPathRef fieldPath) {
        this.kind = kind;
        this.fieldPath = fieldPath;
    }
}
