/*
 * Fails fast on broken internal invariants by throwing AssertionError with a formatted message.
 */
package app.checks;

/** Internal consistency checks; a failed check is a bug, reported as AssertionError. */
public final class Assert {
    private Assert() {}

    public static void hardAssert(String message, boolean condition, Object... args) {
        // The message is formatted only when the condition is false, so passing checks never call
        // String.format.
        if (!condition) throw fail(message, args);
    }

    /** Always throws; the return type lets callers write {@code throw fail(...)}. */
    public static AssertionError fail(String message, Object... args) {
        throw new AssertionError("INTERNAL ASSERTION FAILED: " + String.format(message, args));
    }
}
