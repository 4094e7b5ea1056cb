/*
 * Immutable pair of token providers fixed at construction; the same type serves both credentials.
 */
package remote;

/** The connection to the backend and its two credentials (user auth and app check). */
public final class Channel {
    public final TokenProvider tokenProvider;
    public final TokenProvider secondaryTokenProvider;

    public Channel(TokenProvider tokenProvider, TokenProvider secondaryTokenProvider) {
        this.tokenProvider = tokenProvider;
        this.secondaryTokenProvider = secondaryTokenProvider;
    }
}
