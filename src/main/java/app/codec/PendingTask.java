package app.codec;

/** A task that runs later, such as the overlay migration. */
public interface PendingTask extends Runnable {
}
