/*
 * Base for immutable segment paths: subclasses supply create, and every derived path (append,
 * popFirst, popLast) goes through it, so results keep the subclass's type. The constructor copies
 * the list, so subList views passed in stay detached from their source.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An immutable path of segments, ordered segment by segment with a prefix first. */
public abstract class BasePath implements Comparable<BasePath> {
    public final List<String> segments;

    protected BasePath(List<String> segments) {
        this.segments = Collections.unmodifiableList(new ArrayList<>(segments));
    }

    abstract BasePath create(List<String> segments);

    public BasePath append(String segment) {
        List<String> appended = new ArrayList<>(segments);
        appended.add(segment);
        return create(appended);
    }

    public BasePath popFirst(int count) {
        return create(segments.subList(count, segments.size()));
    }

    public BasePath popLast() {
        // On an empty path this throws, as getLastSegment does.
        return create(segments.subList(0, segments.size() - 1));
    }

    public String getLastSegment() {
        return segments.get(segments.size() - 1);
    }

    public boolean isPrefixOf(BasePath path) {
        int n = segments.size();
        return n <= path.segments.size() && segments.equals(path.segments.subList(0, n));
    }

    @Override
    public int compareTo(BasePath o) {
        int n = Math.min(segments.size(), o.segments.size());
        for (int i = 0; i < n; i++) {
            int c = segments.get(i).compareTo(o.segments.get(i));
            if (c != 0) return c;
        }
        // E.g. [a] < [a, b] by length, while [a, z] < [b] at the first segment; strings compare by
        // UTF-16 code units.
        return Integer.compare(segments.size(), o.segments.size());
    }

    @Override
    public boolean equals(Object o) {
        // The class must match exactly, yet compareTo ignores class, so paths of two subclasses
        // with equal segments compare as 0 but are not equal.
        return o != null && o.getClass() == getClass() && segments.equals(((BasePath) o).segments);
    }

    @Override
    public int hashCode() {
        return segments.hashCode();
    }
}
