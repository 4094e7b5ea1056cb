/*
 * Recorder state shared through lock: RecorderTask reads activeRecording and changes pausedAt only
 * while holding it.
 */
package app.recording;

import android.util.Log;

import java.util.concurrent.Executor;

/**
 * Recorder state under lock: the recording waiting to start, the one running, the state, and
 * when the running pause began (pausedAt, else 0).
 */
public final class VideoRecorder {
    public final Object lock = new Object();
    public RecordingHandle pendingRecording;
    public RecordingHandle activeRecording;
    public RecorderState state = RecorderState.IDLE;
    public final Executor executor;
    public long pausedAt;

    public VideoRecorder(Executor executor) {
        this.executor = executor;
    }

    public static boolean matches(RecordingHandle handle, RecordingHandle record) {
        // Compares by identity and returns false for a null record, so two distinct handles never
        // match even if their labels are equal.
        return record != null && record == handle;
    }

    public void moveTo(RecorderState next) {
        // state is a plain field and this method takes no lock itself; each transition is logged
        // before the assignment.
        Log.d("Recorder", "Transitioning state: " + state + " --> " + next);
        state = next;
    }
}
