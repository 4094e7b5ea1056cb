/*
 * Stores an immutable copy of tag entries; EMPTY is one shared bundle with none.
 */
package app.imaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Immutable tags an image carries, e.g. request tag key to stage id. */
public final class TagBundle {
    public static final TagBundle EMPTY = new TagBundle(Collections.emptyMap());

    public final Map<String, Object> tags;

    public TagBundle(Map<String, Object> tags) {
        // Copying before wrapping means later changes to the caller's map never show in this
        // bundle.
        this.tags = Collections.unmodifiableMap(new HashMap<>(tags));
    }

    @Override
    public String toString() {
        return "TagBundle" + tags;
    }
}
