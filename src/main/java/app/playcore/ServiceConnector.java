/*
 * Holds the review service and creates a single background handler thread for it on the first
 * getHandler call.
 */
package app.playcore;

import android.os.Handler;
import android.os.HandlerThread;

import com.android.vending.ReviewService;

/** Connection to the store's review service; requests run on its own handler thread. */
public final class ServiceConnector {
    public final ReviewService service;
    private Handler handler;

    public ServiceConnector(ReviewService service) { this.service = service; }

    public synchronized Handler getHandler() {
        // synchronized makes the check-and-create run once, so concurrent callers share one thread
        // and one handler.
        if (handler == null) {
            HandlerThread thread = new HandlerThread("PlayCore review");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
