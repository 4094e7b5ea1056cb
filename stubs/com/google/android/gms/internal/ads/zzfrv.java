// Stands in for the ads service's overlay status listener.
package com.google.android.gms.internal.ads;

public interface zzfrv {
    void zza(zzfru status);
}
