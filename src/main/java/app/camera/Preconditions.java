/*
 * Static state check for camera code; it throws when the given condition is false.
 */
package app.camera;

public final class Preconditions {
    private Preconditions() {}

    /** Throws IllegalStateException with the message (which may be null) when the state is wrong. */
    public static void checkState(String message, boolean state) {
        if (!state) throw new IllegalStateException(message);
    }
}
