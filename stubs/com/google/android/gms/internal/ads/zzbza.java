// Stands in for the ads service's executors: zzf runs tasks on the main thread.
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class zzbza {
    public static final Executor zzf = task -> new Handler(Looper.getMainLooper()).post(task);
}
