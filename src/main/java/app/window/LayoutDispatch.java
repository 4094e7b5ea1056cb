/*
 * Wraps one delivery of a layout to one listener as a Runnable, so the delivery can be handed to
 * an executor and run later.
 */
package app.window;

import app.window.info.LayoutInfo;

/** Hands one layout to its listener's callback (kind 0 is the only kind). */
public final class LayoutDispatch implements Runnable {
    private final LayoutListener listener;
    private final LayoutInfo layout;

    public LayoutDispatch(int kind, LayoutListener listener, LayoutInfo layout) {
        this.listener = listener;
        this.layout = layout;
    }

    @Override
    public void run() {
        // Reads the listener's callback when run, but passes the layout captured at construction,
        // even if the listener's lastLayout has changed since.
        listener.callback.accept(layout);
    }
}
