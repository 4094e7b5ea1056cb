/*
 * Receives an activity together with its new layout when that activity's layout changes.
 */
package app.window;

import android.app.Activity;

import app.window.info.LayoutInfo;

public interface WindowLayoutCallback {
    void notifyActivityChanged(Activity activity, LayoutInfo layoutInfo);
}
