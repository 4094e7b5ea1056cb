package app.ads.requests;

/** What a finished ad load hands to its listener; the ads service makes it. */
public final class AdLoadResult {
}
