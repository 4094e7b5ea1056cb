/*
 * Same shape as ChainedFuture: one public Completer field, null until assigned.
 */
package app.futures;

import app.completer.Completer;

/** A future over a list of futures; completer is attached once, when the list is resolved. */
public final class CombinedFuture {
    public Completer completer;
}
