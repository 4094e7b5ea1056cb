/*
 * Holds one shared set of flag values: overrides put by flag go into a concurrent map, and a
 * lookup falls back to the flag's own zza default when none is set.
 */
package app.ads.config;

import com.google.android.gms.internal.ads.zzbby;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The flag values in force: a value set for a flag, else the flag's default. */
public final class AdFlags {
    public static final AdFlags current = new AdFlags();
    public final Values values = new Values();

    public static final class Values {
        private final Map<zzbby, Object> overrides = new ConcurrentHashMap<>();

        public void put(zzbby flag, Object value) { overrides.put(flag, value); }

        public Object zzb(zzbby flag) {
            Object value = overrides.get(flag);
            // ConcurrentHashMap holds no null values, so null here always means no override.
            return value != null ? value : flag.zza;
        }
    }
}
