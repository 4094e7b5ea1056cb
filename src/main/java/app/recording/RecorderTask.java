/*
 * Runs one pause or resume step under the recorder's lock, and acts only while its handle is still
 * the recorder's active recording.
 */
package app.recording;

/** The recorder's pause (kind 0) or resume (kind 1) step; skipped once the recording is no longer active. */
public final class RecorderTask implements Runnable {
    private final VideoRecorder recorder;
    private final RecordingHandle recording;
    private final int kind;

    public RecorderTask(VideoRecorder recorder, RecordingHandle recording, int kind) {
        this.recorder = recorder;
        this.recording = recording;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (recorder.lock) {
            // The comparison is by identity, so a null handle or a handle from an earlier
            // recording leaves the state untouched.
            if (recording == null || recording != recorder.activeRecording) return;
            if (kind == 1) recorder.pausedAt = 0;
            else if (recorder.pausedAt == 0) recorder.pausedAt = System.nanoTime();
        }
    }
}
