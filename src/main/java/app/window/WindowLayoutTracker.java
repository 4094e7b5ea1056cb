/*
 * Keeps the listeners in a copy-on-write list, so an iteration sees a snapshot unaffected by
 * concurrent adds or removes.
 */
package app.window;

import java.util.concurrent.CopyOnWriteArrayList;

/** The registered window-layout listeners. */
public final class WindowLayoutTracker {
    public final CopyOnWriteArrayList<LayoutListener> listeners = new CopyOnWriteArrayList<>();
}
