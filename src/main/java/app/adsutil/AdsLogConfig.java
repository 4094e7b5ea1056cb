/*
 * Holds the mutable, process-wide log level that AdsLog compares against ERROR.
 */
package app.adsutil;

import android.util.Log;

/** Lowest level the ads log writes. */
public final class AdsLogConfig {
    public static int level = Log.INFO;
}
