/*
 * Stores a collection id and a descendants flag through one static setter that writes both.
 */
package app.core;

import com.google.protobuf.a;

/** The collection a query reads: its id, and whether all collections of that id below the parent count. */
public final class StructuredQuery extends a {
    public static void setFrom(StructuredQuery m, String collectionId, boolean allDescendants) {
        m.v[0] = collectionId;
        m.v[1] = allDescendants;
    }

    public String collectionId() { return str(0); }
    /**
     * Boolean.TRUE.equals reads an unset flag as false instead of failing on null.
     */
    public boolean allDescendants() { return Boolean.TRUE.equals(v[1]); }
}
