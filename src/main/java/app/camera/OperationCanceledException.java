/*
 * Unchecked, so a cancellation can propagate through callbacks that declare no throws clause.
 */
package app.camera;

/** A surface or capture request that was cancelled before it completed. */
public final class OperationCanceledException extends RuntimeException {
    public OperationCanceledException(String message) {
        super(message);
    }
}
