/*
 * The six recorder states, covering configuration, the two pending states, idle, recording and
 * paused.
 */
package app.recording;

/** Recorder states; the ordinals are relied on by pause and resume. */
public enum RecorderState {
    CONFIGURING, PENDING_RECORDING, PENDING_PAUSED, IDLE, RECORDING, PAUSED
}
