/*
 * Keeps a mutable token that callers read directly from the field and that invalidateToken clears
 * to null.
 */
package remote;

/** Holds the token sent with requests until the server rejects it. */
public final class TokenProvider {
    public String token;

    public TokenProvider(String token) {
        this.token = token;
    }

    public void invalidateToken() {
        token = null;
    }
}
