/*
 * Holds only a public, mutable Completer reference, null until a caller assigns it.
 */
package app.futures;

import app.completer.Completer;

/** A future built step by step; completer is attached once, when the chain is resolved. */
public final class ChainedFuture {
    public Completer completer;
}
