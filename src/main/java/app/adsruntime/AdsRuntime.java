package app.adsruntime;

import app.adsutil.AdsUtil;

/** Ads runtime singleton holding the shared helpers. */
public final class AdsRuntime {
    public static final AdsRuntime INSTANCE = new AdsRuntime();
    public final AdsUtil util = new AdsUtil();
}
