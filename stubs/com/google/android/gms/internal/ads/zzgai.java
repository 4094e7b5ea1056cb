// Stands in for the ads service's async callable: starts work and returns its future.
package com.google.android.gms.internal.ads;

import app.tasks.PendingFuture;

public interface zzgai {
    PendingFuture zza();
}
