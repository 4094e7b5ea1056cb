/*
 * Immutable backfill position compared field by field; fromDocument builds one from a document's
 * read time and key.
 */
package model;

/** A position in an index backfill: read time, then document key, then largest batch id. */
public final class IndexOffset implements Comparable<IndexOffset> {
    public final SnapshotVersion readTime;
    public final DocumentKey documentKey;
    public final int largestBatchId;

    public IndexOffset(SnapshotVersion readTime, DocumentKey documentKey, int largestBatchId) {
        this.readTime = readTime;
        this.documentKey = documentKey;
        this.largestBatchId = largestBatchId;
    }

    public static IndexOffset fromDocument(MutableDocument document) {
        // Batch id -1 sorts below 0 or more, so this offset comes before any offset with the same
        // read time and key.
        return new IndexOffset(document.readTime, document.key, -1);
    }

    @Override
    public int compareTo(IndexOffset o) {
        // Read time decides first, then the key, then the batch id. Example: equal times with keys
        // a/1 and a/2 compare negative whatever the batch ids are.
        int c = readTime.compareTo(o.readTime);
        if (c == 0) c = documentKey.compareTo(o.documentKey);
        return c != 0 ? c : Integer.compare(largestBatchId, o.largestBatchId);
    }

    @Override
    public String toString() {
        return "IndexOffset{readTime=" + readTime + ", documentKey=" + documentKey + ", largestBatchId=" + largestBatchId + "}";
    }
}
