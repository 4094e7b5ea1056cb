/*
 * Exposes only the integer id that identifies a capture stage.
 */
package app.imaging;

/** One stage of a capture request, known by its id. */
public interface CaptureStage {
    int getId();
}
