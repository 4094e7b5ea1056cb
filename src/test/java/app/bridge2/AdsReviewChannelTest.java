/*
 * Drives MethodChannelHandler instances built around ad objects and checks what reaches a
 * recording host or listener. It covers how a request body is logged, how a banner request and its
 * future are handed out, how load results and failures are forwarded, and how overlay codes become
 * named events and token changes. Every check reads the shared seen list in call order.
 */
package app.bridge2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.util.JsonWriter;
import app.ads.config.AdFlags;
import app.ads.overlay.OverlayState;
import app.ads.requests.*;
import app.reporting.DigestUtil;
import app.tasks.PendingFuture;
import com.google.android.gms.internal.ads.*;
import java.io.StringWriter;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsReviewChannelTest {
    final List<Object> seen = new ArrayList<>();
    /**
     * Fake host that appends each loaded request, and each event as its name followed by the
     * parameter map's string form, to seen.
     */
    final AdsHost host = new AdsHost() {
        public void load(AdRequest r) { seen.add(r); }
        public void onAdEvent(String name, Map<String, String> p) { seen.add(name + p); }
    };

    /**
     * Writes the handler's request body for a payload of the given size inside a JSON object and
     * returns the params object from the parsed text.
     */
    JSONObject logged(int size) throws Exception {
        StringWriter out = new StringWriter();
        JsonWriter w = new JsonWriter(out);
        w.beginObject();
        new MethodChannelHandler(new byte[size], 0).writeRequestBody(w);
        w.endObject().close();
        return new JSONObject(out.toString()).getJSONObject("params");
    }

    @Test public void requestBodyIsInlineOrDigest() throws Exception {
        // The sizes 9999 and 10000 sit on either side of the cutoff. The smaller body is logged
        // inline as Base64 text, the larger only as an MD5 digest of that text, and both carry
        // their byte length.
        JSONObject small = logged(9999), big = logged(10000);
        assertEquals(Base64.encodeToString(new byte[9999], 0), small.getString("body"));
        assertEquals(9999, small.getInt("bodylength"));
        assertFalse(big.has("body"));
        assertEquals(DigestUtil.hash(Base64.encodeToString(new byte[10000], 0), "MD5"), big.getString("bodydigest"));
        assertEquals(10000, big.getInt("bodylength"));
    }

    @Test public void bannerRequestGoesToSourceAndGivesItsFuture() throws Exception {
        // The factory passes a BANNER request to host.load, and the returned future is the very
        // one attached to that request, still pending.
        PendingFuture future = new MethodChannelHandler(new AdRequestFactory(host), 0).zza();
        AdRequest request = (AdRequest) seen.get(0);
        assertEquals("BANNER", request.format);
        assertSame(request.future, future);
        assertFalse(future.isDone());
    }

    @Test public void loadResultAndFailureReachListener() {
        zzdde listener = new zzdde() {
            public void zza(AdLoadResult r) { seen.add(r); }
            public void zzb(String m) { seen.add(m); }
        };
        AdLoadResult result = new AdLoadResult();
        MethodChannelHandler h = new MethodChannelHandler(listener, 0);
        // A result goes in through zzb and a failure through zza; the listener receives the result
        // object and then the exception's message text.
        h.zzb(result);
        h.zza(new IllegalStateException("no fill"));
        assertEquals(Arrays.asList(result, "no fill"), seen);
    }

    @Test public void overlayEventsAndToken() {
        OverlayState state = new OverlayState(host);
        MethodChannelHandler h = new MethodChannelHandler(state, 0);
        // Codes 8152, 8153, 8155 and 8161 give opened, clicked, close and failed-to-open events;
        // only the failure carries a parameter, its own code as error.
        h.zza(new zzfru(8152, "t1"));
        h.zza(new zzfru(8153, ""));
        h.zza(new zzfru(8155, null));
        h.zza(new zzfru(8161, null));
        // The events are posted to the main looper rather than sent at once, so nothing shows
        // until the looper is idled.
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onLMDOverlayOpened{}", "onLMDOverlayClicked{}", "onLMDOverlayClose{}",
                "onLMDOverlayFailedToOpen{error=8161}"), seen);
        // The t1 that came with the opened event is kept; the empty and null tokens of the later
        // events did not replace it.
        assertEquals("t1", state.token);
        // With the zzbby.zzlx flag on, code 1 carrying t2 leaves the token alone; the finally
        // block turns the flag back off so other tests are unaffected.
        AdFlags.current.values.put(zzbby.zzlx, true);
        try { h.zza(new zzfru(1, "t2")); } finally { AdFlags.current.values.put(zzbby.zzlx, false); }
        assertEquals("t1", state.token);
        // Code 8157 clears the token and resets opened, even though it carries t3.
        state.opened = true;
        h.zza(new zzfru(8157, "t3"));
        assertNull(state.token);
        assertFalse(state.opened);
    }
}
