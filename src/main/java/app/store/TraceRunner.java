/*
 * Runs labelled units of work through runTraced. The Runnable form adapts to the Provider form.
 */
package app.store;

import functions.Provider;

/** Runs named units of work atomically, logging how long each took. */
public interface TraceRunner {
	Object runTraced(String label, Provider work);

	default void runTraced(String label, Runnable work) {
		// Wraps the Runnable in a Provider that returns null, so both forms share one
		// implementation.
		runTraced(label, () -> {
			work.run();
			return null;
		});
	}
}
