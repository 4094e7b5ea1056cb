/*
 * Contract for pinging one URL and reporting the outcome as a TaskResult.
 */
package app.ads;

/** Pings a URL and tells how it went. */
public interface PingTask {
    TaskResult zza(String url);
}
