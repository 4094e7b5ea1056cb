/*
 * A Runnable that, when run, passes the event name and its parameter map to the host of the given
 * OverlayState through onAdEvent.
 */
package app.ads.overlay;

import java.util.HashMap;

/** Fires a named overlay event with its parameters at the overlay's host. Kind 0 is the only kind. */
public final class OverlayEvent implements Runnable {
    private final OverlayState state;
    private final String name;
    private final HashMap<String, String> params;

    public OverlayEvent(OverlayState state, String name, HashMap<String, String> params, int kind) {
        this.state = state;
        this.name = name;
        // The map is kept by reference, so entries added before run still reach the host.
        this.params = params;
    }

    @Override
    public void run() { state.host.onAdEvent(name, params); }
}
