/*
 * Holds a path as a list of segments, parsed from slash-separated text by fromString and printed
 * back by toString; create lets BasePath's shared operations return a ResourcePath rather than a
 * plain BasePath.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A slash-separated path of collections and documents. */
public final class ResourcePath extends BasePath {
    /**
     * Shared path with no segments; toString gives the empty string.
     */
    public static final ResourcePath EMPTY = new ResourcePath(Collections.emptyList());

    public ResourcePath(List<String> segments) {
        super(segments);
    }

    @Override
    BasePath create(List<String> segments) {
        return new ResourcePath(segments);
    }

    /** Empty segments (leading, trailing or doubled slashes) are dropped. */
    public static ResourcePath fromString(String path) {
        List<String> segments = new ArrayList<>();
        // Example: "/a//b/" splits into "", "a", "", "b", and only a and b are kept.
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) segments.add(segment);
        }
        return new ResourcePath(segments);
    }

    @Override
    public String toString() {
        return String.join("/", segments);
    }
}
