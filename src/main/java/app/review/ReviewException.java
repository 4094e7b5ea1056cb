/*
 * Wraps a Status as an ApiException, so callers read the review error code from the status.
 */
package app.review;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

/** A failed review request; the status carries the review error code. */
public class ReviewException extends ApiException {
    public ReviewException(Status status) { super(status); }
}
