package app.tasks;

import java.util.concurrent.CompletableFuture;

/** A future completed later by whoever does the work. */
public class PendingFuture extends CompletableFuture<Object> {
}
