/*
 * Immutable record of what a bundle declared: its id, schema version, creation time, document
 * count and byte size. totalBytes is a long, so sizes beyond the int range fit.
 */
package local;

import model.SnapshotVersion;

/** What a loaded bundle declared about itself. */
public final class BundleMetadata {
	public final String bundleId;
	public final int schemaVersion;
	public final SnapshotVersion createTime;
	public final int totalDocuments;
	public final long totalBytes;

	public BundleMetadata(String bundleId, int schemaVersion, SnapshotVersion createTime, int totalDocuments, long totalBytes) {
		this.bundleId = bundleId;
		this.schemaVersion = schemaVersion;
		this.createTime = createTime;
		this.totalDocuments = totalDocuments;
		this.totalBytes = totalBytes;
	}
}
