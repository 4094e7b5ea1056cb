/*
 * Has no fields; defaults is one shared instance created when the class loads.
 */
package app.reporting;

/** Settings of request logging; only the default instance is named. */
public final class RequestLogSettings {
    public static final RequestLogSettings defaults = new RequestLogSettings();
}
