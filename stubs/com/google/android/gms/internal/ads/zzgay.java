// Stands in for the ads service's future callback: the result, or the failure.
package com.google.android.gms.internal.ads;

public interface zzgay {
    void zzb(Object result);

    void zza(Throwable error);
}
