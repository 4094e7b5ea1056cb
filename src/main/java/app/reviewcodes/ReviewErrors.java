/*
 * Maps review error codes to their names. ANCHORS is the same map object as NAMES, so a change
 * made through one is seen through the other.
 */
package app.reviewcodes;

import java.util.HashMap;
import java.util.Map;

/** Names of the review error codes; the reference page anchors each code by its name. */
public final class ReviewErrors {
    public static final HashMap<Integer, String> NAMES = new HashMap<>();
    public static final Map<Integer, String> ANCHORS = NAMES;

    static {
        NAMES.put(-1, "PLAY_STORE_NOT_FOUND");
        NAMES.put(-2, "INVALID_REQUEST");
        NAMES.put(-100, "INTERNAL_ERROR");
    }
}
