/*
 * Builds AdRequests through their package-private constructor, so code outside this package
 * creates requests only here.
 */
package app.ads.requests;

import android.os.Bundle;

import com.google.android.gms.internal.ads.AdsHost;

/** Builds ad requests for the source it holds; only source, format and extras are kept. */
public final class AdRequestFactory {
    public final AdsHost source;

    public AdRequestFactory(AdsHost source) { this.source = source; }

    public AdRequest createRequest(AdsHost source, Object arg1, String format, Object arg3, Object arg4,
            int arg5, Object arg6, Bundle extras, Object arg8) {
        // The request takes the source argument, not this factory's own source field.
        return new AdRequest(source, format, extras);
    }
}
