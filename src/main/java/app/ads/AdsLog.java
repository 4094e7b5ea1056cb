/*
 * Writes ads errors to the Android log under tag Ads, only while AdsLogConfig.level is at most
 * ERROR.
 */
package app.ads;

import android.util.Log;

import app.adsutil.AdsLogConfig;

/** Error log of the ads code; writes when the configured level lets errors through. */
public final class AdsLog {
    public static void error(String message) {
        if (AdsLogConfig.level <= Log.ERROR) Log.e("Ads", message);
    }
}
