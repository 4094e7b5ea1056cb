/*
 * Mutable state of one ad overlay, shared by reference; its host receives the events that
 * OverlayEvent fires.
 */
package app.ads.overlay;

import com.google.android.gms.internal.ads.AdsHost;

/** State of the ad's overlay: session token, details, opened flag, and the host that gets its events. */
public final class OverlayState {
    public final AdsHost host;
    public String token;
    public Object details;
    public boolean opened;

    public OverlayState(AdsHost host) { this.host = host; }
}
