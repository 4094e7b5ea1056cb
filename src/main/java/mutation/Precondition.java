/*
 * Immutable condition: updateTime and exists are both nullable, and null means that part is not
 * checked.
 */
package mutation;

import model.SnapshotVersion;

import java.util.Objects;

/** What must hold for a write to apply: the document's update time, or whether it exists, or nothing. */
public final class Precondition {
    /**
     * Both parts null means the write has no condition.
     */
    public static final Precondition NONE = new Precondition(null, null);
    public final SnapshotVersion updateTime;
    public final Boolean exists;

    public Precondition(SnapshotVersion updateTime, Boolean exists) {
        this.updateTime = updateTime;
        this.exists = exists;
    }

    /**
     * Leaves updateTime null.
     */
    public static Precondition exists(boolean exists) {
        return new Precondition(null, exists);
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals treats two nulls as equal, so NONE equals any new Precondition(null,
        // null).
        return o instanceof Precondition && Objects.equals(updateTime, ((Precondition) o).updateTime)
                && Objects.equals(exists, ((Precondition) o).exists);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal preconditions hash alike.
        return Objects.hash(updateTime, exists);
    }

    @Override
    public String toString() {
        return "Precondition{updateTime=" + updateTime + ", exists=" + exists + "}";
    }
}
