/*
 * Single-method interface, so a lambda can supply the deferred value.
 */
package providers;

/** Gives its value only when asked. */
public interface LazySupplier {
	Object get();
}
