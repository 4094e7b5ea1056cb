/*
 * Immutable version that orders, compares and hashes by its timestamp alone.
 */
package model;

import time.Timestamp;

/** The version of a document or snapshot, compared by its timestamp. */
public final class SnapshotVersion implements Comparable<SnapshotVersion> {
    /**
     * Wraps timestamp (0, 0); MutableDocument uses it as the starting version and read time.
     */
    public static final SnapshotVersion NONE = new SnapshotVersion(new Timestamp(0, 0));
    public final Timestamp timestamp;

    public SnapshotVersion(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int compareTo(SnapshotVersion o) {
        // Ordering is whatever Timestamp.compareTo gives; equals and hashCode also come from the
        // timestamp, so they agree.
        return timestamp.compareTo(o.timestamp);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SnapshotVersion && timestamp.equals(((SnapshotVersion) o).timestamp);
    }

    @Override
    public int hashCode() {
        return timestamp.hashCode();
    }

    @Override
    public String toString() {
        return "SnapshotVersion(" + timestamp + ")";
    }
}
