/*
 * Holds the consumer that receives failed captures; CaptureNode forwards its errors here.
 */
package app.capture;

import app.functions.Consumer;

/** The capture node's input edge; errorConsumer receives each CaptureError. */
public final class CaptureInput {
    public final Consumer errorConsumer;

    public CaptureInput(Consumer errorConsumer) {
        this.errorConsumer = errorConsumer;
    }
}
