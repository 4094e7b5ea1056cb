/*
 * Carries only an integer kind, printed as Metadata{kind=1} when kind is 1.
 */
package app.output;

/** Metadata written with an output image; kind 1 is the default set (no mirroring, no location). */
public final class Metadata {
    public final int kind;

    public Metadata(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "Metadata{kind=" + kind + "}";
    }
}
