/*
 * Immutable holder; transformResults is stored as given, not copied.
 */
package mutation;

import model.SnapshotVersion;

import java.util.List;

/** The server's answer to one write: the version it produced and the results of its transforms. */
public final class MutationResult {
    public final SnapshotVersion version;
    public final List<Object> transformResults;

    public MutationResult(SnapshotVersion version, List<Object> transformResults) {
        this.version = version;
        this.transformResults = transformResults;
    }
}
