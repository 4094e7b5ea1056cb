/*
 * Carries one abort flag, volatile so other threads see its writes.
 */
package app.capture;

/** A submitted take-picture request; once aborted its failures are no longer reported. */
public final class ProcessingRequest {
    public volatile boolean aborted;
}
