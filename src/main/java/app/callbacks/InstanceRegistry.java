/*
 * A HashMap from identifier to instance; lookup returns null for an unknown id.
 */
package app.callbacks;

import java.util.HashMap;

/** Instances shared with the Dart side, by identifier. */
public final class InstanceRegistry extends HashMap<Long, Object> {
    public Object lookup(Long id) {
        return get(id);
    }
}
