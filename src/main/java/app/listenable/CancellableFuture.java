/*
 * Lets a caller cancel pending work, optionally interrupting it if running.
 */
package app.listenable;

/** A pending result that can be cancelled. */
public interface CancellableFuture {
    boolean cancel(boolean mayInterrupt);
}
