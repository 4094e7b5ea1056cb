/*
 * Bundles a CaptureNode and a Controller in two final fields set at construction; the class itself
 * never calls either.
 */
package app.capture;

/** Ties submitted requests to the capture node and to the controller told when each completes. */
public final class CaptureTracker {
    public interface Controller {
        void onRequestCompleted();
    }

    public final CaptureNode node;
    public final Controller controller;

    public CaptureTracker(CaptureNode node, Controller controller) {
        this.node = node;
        this.controller = controller;
    }
}
