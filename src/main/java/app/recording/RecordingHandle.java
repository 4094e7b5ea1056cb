/*
 * Links one recording to its recorder and a label. stopped starts false and, being atomic, can be
 * read and set from any thread without the recorder's lock.
 */
package app.recording;

import java.util.concurrent.atomic.AtomicBoolean;

/** The caller's handle on one recording of a recorder. */
public final class RecordingHandle {
    public final AtomicBoolean stopped = new AtomicBoolean();
    public final VideoRecorder recorder;
    public final String label;

    public RecordingHandle(VideoRecorder recorder, String label) {
        this.recorder = recorder;
        this.label = label;
    }
}
