/*
 * Callback that receives a Completer and returns a tag object.
 */
package app.concurrent;

import app.completer.Completer;

/** Attaches the completer to the future it will complete; returns a tag describing it. */
public interface CompleterResolver {
    Object setFutureResult(Completer completer);
}
