package app.adsutil;

/** Opens ad URLs; only its type is named by the code. */
public final class UrlLauncher {
}
