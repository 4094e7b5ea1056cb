/*
 * Immutable seconds-plus-nanos value ordered first by seconds, then by nanos, with equality
 * defined through that same ordering.
 */
package time;

/** A point in time: whole seconds since the epoch plus nanoseconds. */
public final class Timestamp implements Comparable<Timestamp> {
    public final long seconds;
    public final int nanos;

    public Timestamp(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    @Override
    public int compareTo(Timestamp o) {
        // Nanos only break ties when seconds match, so (5, 999) sorts before (6, 0).
        return seconds != o.seconds ? Long.compare(seconds, o.seconds) : Integer.compare(nanos, o.nanos);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Timestamp && compareTo((Timestamp) o) == 0;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since equal timestamps share both fields.
        return Long.hashCode(seconds) * 31 + nanos;
    }

    @Override
    public String toString() {
        return "Timestamp(seconds=" + seconds + ", nanos=" + nanos + ")";
    }
}
