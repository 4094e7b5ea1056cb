/*
 * Holds the data of one capture request in three public final fields that only the constructor
 * sets.
 */
package app.capture;

import java.util.List;

/** One still-capture request: its id, the tag key its images carry and its stage ids. */
public final class CaptureRequest {
    public final int requestId;
    public final String tagKey;
    /**
     * The list is kept by reference, not copied, so changes the caller makes later show through
     * here.
     */
    public final List<Integer> stageIds;

    public CaptureRequest(int requestId, String tagKey, List<Integer> stageIds) {
        this.requestId = requestId;
        this.tagKey = tagKey;
        this.stageIds = stageIds;
    }
}
