// Stands in for the ads service's network load error.
package com.google.android.gms.internal.ads;

public class zzapk extends Exception {
    public zzapk(String message) { super(message); }
}
