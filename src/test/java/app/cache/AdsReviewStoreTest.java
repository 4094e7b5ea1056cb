/*
 * Covers LocalStore variants for ads and in-app review. The ads cases send a ping over HTTP with a
 * given user agent and log a load error while passing it to a listener. The review cases fail with
 * no service, run against a fake service, or surface the service's own exception through the
 * returned Task.
 */
package app.cache;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import app.ads.TaskResult;
import app.playcore.ServiceConnector;
import app.review.ReviewClient;
import app.review.ReviewException;
import com.android.vending.ReviewService;
import com.google.android.gms.internal.ads.zzapk;
import com.google.android.gms.tasks.Task;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsReviewStoreTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test public void pingReachesLoopbackUrl() throws Exception {
        List<String> agents = new ArrayList<>();
        // Port 0 binds a free loopback port; the handler records each User-Agent header and
        // answers 204 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ping", x -> { agents.add(x.getRequestHeaders().getFirst("User-Agent")); x.sendResponseHeaders(204, -1); x.close(); });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ping";
            assertEquals(TaskResult.SUCCESS, new LocalStore(0, context, "agent/1").zza(url));
        } finally { server.stop(0); }
        assertEquals(List.of("agent/1"), agents);
    }

    @Test public void loadErrorIsLoggedAndTold() {
        List<Object> told = new ArrayList<>();
        // The cast lets told::add act as the listener, so the test counts how often the error is
        // passed on.
        new LocalStore(0, "http://ads.test/a", (app.adsutil.AdListenerBridge) told::add).zza(new zzapk("timeout"));
        assertEquals(1, told.size());
        assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.startsWith("Failed to load URL: http://ads.test/a\n"));
    }

    @Test public void reviewWithoutServiceFails() {
        // With no service connector the task fails with status -1 and a PLAY_STORE_NOT_FOUND
        // message.
        Task task = new LocalStore(new ReviewClient("pkg", null)).requestInAppReview();
        ReviewException e = (ReviewException) task.getException();
        assertEquals(-1, e.getStatusCode());
        assertTrue(e.getStatus().getStatusMessage().startsWith("Review Error(-1): PLAY_STORE_NOT_FOUND ("));
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, until the task completes, and returns it
     * either way.
     */
    Task review(String pkg, ReviewService service) throws InterruptedException {
        Task task = new LocalStore(new ReviewClient(pkg, new ServiceConnector(service))).requestInAppReview();
        for (int i = 0; i < 500 && !task.isComplete(); i++) Thread.sleep(10);
        return task;
    }

    @Test public void reviewRunsAgainstService() throws Exception {
        ReviewService service = new ReviewService(context);
        for (String pkg : new String[] {"com.example.notes", "com.example.game"})
            assertEquals(pkg, shadowOf((PendingIntent) review(pkg, service).getResult()).getSavedIntent().getStringExtra("package"));
        IllegalStateException boom = new IllegalStateException();
        // An exception thrown by the service's requestReview becomes the task's exception
        // unchanged.
        assertSame(boom, review("pkg", new ReviewService(context) {
            public void requestReview(String p, app.review.RequestReviewTask t) { throw boom; }
        }).getException());
    }
}
