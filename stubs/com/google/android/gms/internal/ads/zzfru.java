// Stands in for the ads service's overlay display status: an event code and a session token.
package com.google.android.gms.internal.ads;

public final class zzfru {
    private final int code;
    private final String token;

    public zzfru(int code, String token) {
        this.code = code;
        this.token = token;
    }

    public int zza() { return code; }

    public String zzb() { return token; }
}
