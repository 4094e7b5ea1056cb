// Stands in for the ads service's flag definitions: the one flag the code reads, with its default.
package com.google.android.gms.internal.ads;

public final class zzbby {
    public static final zzbby zzlx = new zzbby(Boolean.FALSE);
    public final Object zza;

    public zzbby(Object defaultValue) { zza = defaultValue; }
}
