/*
 * One ad request: the factory builds it, and zzb hands it to its source's load and returns the
 * future that reports that load.
 */
package app.ads.requests;

import android.os.Bundle;

import app.tasks.PendingFuture;

import com.google.android.gms.internal.ads.AdsHost;

/** One ad request of a format; zzb() sends it to its source and gives the future of its load. */
public final class AdRequest {
    public final AdsHost source;
    public final String format;
    public final Bundle extras;
    /**
     * Created with the request, so every call to zzb returns the same future.
     */
    public final PendingFuture future = new PendingFuture();

    AdRequest(AdsHost source, String format, Bundle extras) {
        this.source = source;
        this.format = format;
        this.extras = extras;
    }

    public PendingFuture zzb() {
        source.load(this);
        return future;
    }
}
