/*
 * Checks MethodChannelHandler variants around camera recording and window layout. It covers pause
 * and resume of handles looked up in a registry, a crop description that compares equal to
 * CropInfo, layout delivery to activity listeners, and a completer set on a future only once. The
 * recorder state is read straight after each call.
 */
package app.bridge2;

import static app.recording.RecorderState.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Size;
import app.callbacks.InstanceRegistry;
import app.camera.CropInfo;
import app.completer.Completer;
import app.futures.*;
import app.recording.*;
import app.window.*;
import app.window.info.LayoutInfo;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CameraHandlerTest {
    /**
     * Runnable::run makes the recorder run its tasks on the calling thread, so state changes are
     * visible as soon as a call returns.
     */
    final VideoRecorder vr = new VideoRecorder(Runnable::run);
    final RecordingHandle rec = new RecordingHandle(vr, "r1");
    final InstanceRegistry reg = new InstanceRegistry();
    final MethodChannelHandler h = new MethodChannelHandler(reg, 0);

    /**
     * Forces the recorder into a starting state, issues pause or resume for registry id 1, and
     * returns the resulting state.
     */
    RecorderState after(RecorderState from, boolean pause) {
        vr.state = from;
        if (pause) h.pauseRecording(1L); else h.resumeRecording(1L);
        return vr.state;
    }

    @Test public void pauseAndResume() {
        reg.put(1L, rec);
        vr.activeRecording = rec;
        // Pause moves RECORDING to PAUSED and PENDING_RECORDING to PENDING_PAUSED, and resume
        // reverses both. Pausing records a nonzero pausedAt and resuming resets it to 0, while
        // IDLE and CONFIGURING reject either call with IllegalStateException.
        assertEquals(PAUSED, after(RECORDING, true));
        assertNotEquals(0, vr.pausedAt);
        assertEquals(RECORDING, after(PAUSED, false));
        assertEquals(0, vr.pausedAt);
        assertEquals(PENDING_PAUSED, after(PENDING_RECORDING, true));
        assertEquals(PENDING_RECORDING, after(PENDING_PAUSED, false));
        assertThrows(IllegalStateException.class, () -> after(IDLE, true));
        assertThrows(IllegalStateException.class, () -> after(CONFIGURING, false));
        // Once the handle is no longer the recorder's active recording, pause leaves the state as
        // it is and only logs under the Recorder tag, naming r1.
        vr.activeRecording = null;
        assertEquals(RECORDING, after(RECORDING, true));
        assertTrue(ShadowLog.getLogsForTag("Recorder").toString().contains("no longer active: r1"));
        // A stopped handle throws on resume, and an id missing from the registry makes
        // getRecording throw NullPointerException.
        rec.stopped.set(true);
        assertThrows(IllegalStateException.class, () -> h.resumeRecording(1L));
        assertThrows(NullPointerException.class, () -> h.getRecording(2L));
    }

    @Test public void cropInfo() {
        Rect crop = new Rect(0, 0, 4, 3);
        // The handler built from size, crop and rotation equals a CropInfo and another handler
        // holding copies of the same values. It differs once the rotation differs, and it shares
        // CropInfo's hash and text form.
        MethodChannelHandler m = new MethodChannelHandler(new Size(4, 3), crop, 90);
        CropInfo same = new CropInfo(new Size(4, 3), new Rect(crop), 90);
        assertTrue(m.equals(same) && m.equals(new MethodChannelHandler(new Size(4, 3), new Rect(crop), 90)));
        assertFalse(m.equals(new CropInfo(new Size(4, 3), crop, 0)));
        assertEquals(same.hashCode(), m.hashCode());
        assertEquals("CropInfo{resolution=4x3, cropRect=Rect(0, 0 - 4, 3), rotationDegrees=90}", m.toString());
    }

    @Test public void layoutToActivityListeners() {
        Activity a = new Activity();
        List<Runnable> q = new ArrayList<>();
        List<Object> got = new ArrayList<>();
        WindowLayoutTracker t = new WindowLayoutTracker();
        // This listener's executor only queues work in q, so its consumer sees nothing until the
        // queued task runs; the second listener belongs to another activity and never receives the
        // layout.
        LayoutListener mine = new LayoutListener(a, q::add, got::add);
        t.listeners.addAll(List.of(mine, new LayoutListener(new Activity(), Runnable::run, got::add)));
        LayoutInfo info = new LayoutInfo(List.of());
        new MethodChannelHandler(t, 0).notifyActivityChanged(a, info);
        // The layout is recorded on the matching listener at once, before its executor has run
        // anything.
        assertSame(info, mine.lastLayout);
        q.get(0).run();
        assertEquals(List.of(info), got);
    }

    @Test public void futureResultSetOnce() {
        ChainedFuture chained = new ChainedFuture();
        CombinedFuture combined = new CombinedFuture();
        Completer c = new Completer();
        // Kind 24 wraps the chained future; the first setFutureResult returns a FutureChain
        // description, and a second call on the same future throws.
        MethodChannelHandler m = new MethodChannelHandler(chained, 24);
        assertTrue(m.setFutureResult(c).toString().startsWith("FutureChain["));
        assertThrows(IllegalStateException.class, () -> m.setFutureResult(c));
        // Kind 0 wraps the combined future; afterwards both futures hold the very completer that
        // was passed in.
        new MethodChannelHandler(combined, 0).setFutureResult(c);
        assertSame(c, chained.completer);
        assertSame(c, combined.completer);
    }
}
