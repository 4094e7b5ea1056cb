/*
 * Callback with no arguments, invoked once the framework completes a call.
 */
package app.cache;

/** Told when the framework has finished a call made to it. */
public interface CompletionSignal {
	void signal();
}
