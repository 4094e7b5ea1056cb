/*
 * Starts the review-flow request for the client's package. When the service calls back with the
 * flow intent, it logs the call and completes the task source with that intent.
 */
package app.review;

import android.app.PendingIntent;

import com.android.vending.ReviewService;
import com.google.android.gms.tasks.TaskCompletionSource;

/** The review-flow call: asks the service for the package's flow and completes the task with the answer. */
public final class RequestReviewTask {
    private final ReviewClient client;
    private final TaskCompletionSource source;

    /** The only caller passes the same source twice. */
    public RequestReviewTask(ReviewClient client, TaskCompletionSource source, TaskCompletionSource same) {
        this.client = client;
        this.source = source;
    }

    public void execute(ReviewService service) {
        service.requestReview(client.packageName, this);
    }

    public void onReviewFlow(PendingIntent flow) {
        ReviewClient.LOGGER.info("onGetLaunchReviewFlowInfo", new Object[0]);
        // trySetResult does nothing if the source is already complete, for example after
        // ServiceRequest has set a failure.
        source.trySetResult(flow);
    }
}
