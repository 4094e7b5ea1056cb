/*
 * Static helpers for checking the calling thread and logging at a chosen level.
 */
package app.core;

import android.os.Looper;
import android.util.Log;

/** Thread checks and leveled debug logging. */
public final class Diagnostics {
    private Diagnostics() {}

    public static void assertMainThread() {
        // Compares thread identity, so any other thread, even one with its own looper, throws.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }

    /** Level 1 is debug, 2 warning, anything higher error. */
    public static void log(int level, String tag, String format, Object... args) {
        String message = args.length == 0 ? format : String.format(format, args);
        // Anything at or below 1, including 0, logs as debug.
        if (level <= 1) Log.d(tag, message);
        else if (level == 2) Log.w(tag, message);
        else Log.e(tag, message);
    }
}
