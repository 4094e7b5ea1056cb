/*
 * Checked exception that wraps the cause of a failed camera setup.
 */
package app.camera;

/** Camera setup failed; the cause says why. */
public final class InitializationException extends Exception {
    public InitializationException(Throwable cause) {
        super(cause);
    }
}
