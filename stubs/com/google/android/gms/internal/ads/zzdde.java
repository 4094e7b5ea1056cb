// Stands in for the ads service's ad-load listener: a result, or the failure's message.
package com.google.android.gms.internal.ads;

import app.ads.requests.AdLoadResult;

public interface zzdde {
    void zza(AdLoadResult result);

    void zzb(String message);
}
