/*
 * Holds one layout registration. The activity, executor and callback are fixed at construction,
 * and lastLayout is the only field that changes afterwards.
 */
package app.window;

import android.app.Activity;

import app.functions.Consumer;
import app.window.info.LayoutInfo;

import java.util.concurrent.Executor;

/** A callback for one activity's layout, run on its executor; lastLayout is the latest sent. */
public final class LayoutListener {
    public final Activity activity;
    public final Executor executor;
    public final Consumer callback;
    /**
     * Volatile, so a value written on one thread is visible to readers on other threads without a
     * lock.
     */
    public volatile LayoutInfo lastLayout;

    public LayoutListener(Activity activity, Executor executor, Consumer callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }
}
