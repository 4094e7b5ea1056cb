/*
 * Thin wrapper that completes or cancels one CompletableFuture.
 */
package app.completer;

import app.listenable.CancellableFuture;

import java.util.concurrent.CompletableFuture;

/** Completes a future once; later sets and a cancel after completion return false. */
public class Completer implements CancellableFuture {
    public final CompletableFuture<Object> future = new CompletableFuture<>();

    public boolean set(Object value) {
        // complete returns true only for the first completion. It also returns false after a
        // cancel, because cancel completes the future too.
        return future.complete(value);
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        return future.cancel(mayInterrupt);
    }
}
