/*
 * A checked failure that carries its message plus the ErrorCode naming its reason.
 */
package api;

/** A store operation failed for the reason in code. */
public class StoreException extends Exception {
    public final ErrorCode code;

    public StoreException(String message, ErrorCode code) {
        super(message);
        this.code = code;
    }
}
