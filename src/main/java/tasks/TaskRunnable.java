/*
 * Runnable that completes the given completer with the stored target when run, typically on a
 * worker thread; the kind fixed at construction decides whether run accepts the work.
 */
package tasks;

import app.completer.Completer;

/** Background work that completes a completer. Kind 20 hands the target over once fetched. */
public final class TaskRunnable implements Runnable {
    private final int kind;
    private final Object target;
    private final Completer completer;

    public TaskRunnable(int kind, Object target, Completer completer) {
        this.kind = kind;
        this.target = target;
        this.completer = completer;
    }

    @Override
    public void run() {
        // Only kind 20 is handled; any other kind fails when run, not when constructed, and the
        // completer is then never set.
        if (kind != 20) throw new IllegalArgumentException("Unknown task kind " + kind);
        completer.set(target);
    }
}
