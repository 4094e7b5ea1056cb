// Stand-in for the shrunk logging helper that the first commit calls as b_2.k / b_2.F:
// both log a message under a tag at debug level.
package android.support.v4.media.session;

import android.util.Log;

public final class b_2 {
    private b_2() {}

    public static void k(String tag, String message) {
        Log.d(tag, message);
    }

    public static void F(String tag, String message) {
        Log.d(tag, message);
    }
}
