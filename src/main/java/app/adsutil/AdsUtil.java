package app.adsutil;

/** Shared ads helpers. */
public final class AdsUtil {
    public static final UrlLauncher LAUNCHER = new UrlLauncher();
}
