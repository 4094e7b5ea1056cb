/*
 * Single-method interface, so a lambda can supply the work when given a completer.
 */
package futures;

import app.completer.Completer;

/** Starts the work that will complete the completer; returns a tag describing it. */
public interface CompleterResolver {
    Object call(Completer completer);
}
