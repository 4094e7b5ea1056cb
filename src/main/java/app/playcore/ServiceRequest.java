/*
 * A Runnable that performs one review task against the connector's service. A RuntimeException
 * from the call goes into the task completion source instead of escaping the thread.
 */
package app.playcore;

import app.review.RequestReviewTask;

import com.google.android.gms.tasks.TaskCompletionSource;

/** Runs a review call against the connected service; a call that throws fails the task. */
public final class ServiceRequest implements Runnable {
    private final ServiceConnector connector;
    private final TaskCompletionSource source;
    private final RequestReviewTask task;

    /** The only caller passes the same source twice. */
    public ServiceRequest(ServiceConnector connector, TaskCompletionSource source, TaskCompletionSource same,
            RequestReviewTask task) {
        this.connector = connector;
        this.source = source;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // On success, the task completes the source later through its onReviewFlow callback;
            // this class only ever sets the failure.
            task.execute(connector.service);
        } catch (RuntimeException e) {
            // trySetException does nothing if the source is already complete, so it cannot
            // override an earlier result.
            source.trySetException(e);
        }
    }
}
