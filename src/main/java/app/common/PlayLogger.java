/*
 * Writes formatted info lines for one tag, skipping all formatting when INFO logging is off.
 */
package app.common;

import android.util.Log;

import java.util.Locale;

/** Logger of the store client code; lines are "tag : message" under the PlayCore log tag. */
public final class PlayLogger {
    public final String tag;

    public PlayLogger(String tag) { this.tag = tag; }

    public void info(String format, Object[] args) {
        if (Log.isLoggable("PlayCore", Log.INFO)) Log.i("PlayCore", format(tag, format, args));
    }

    public static String format(String tag, String format, Object[] args) {
        // Without args the format is used as is, so a literal % is not treated as a format.
        // Example: tag Install, format x=%d, args [3] gives Install : x=3.
        if (args.length > 0) format = String.format(Locale.US, format, args);
        return tag + " : " + format;
    }
}
