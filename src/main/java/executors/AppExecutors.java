/*
 * Provides one process-wide cached thread pool for background work. Its threads are daemons named
 * app-background, so they never keep the JVM from exiting.
 */
package executors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared executors. */
public final class AppExecutors {
    /**
     * A cached pool creates threads on demand, reuses idle ones and drops those left idle, so
     * there is no fixed thread count.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "app-background");
        t.setDaemon(true);
        return t;
    });

    private AppExecutors() {}

    public static Executor background() {
        return BACKGROUND;
    }
}
