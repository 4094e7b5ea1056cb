/*
 * Immutable wrapper around one boolean, fixed at construction.
 */
package images;

/** A yes/no outcome kept for the framework, such as whether focusing succeeded. */
public final class BooleanState {
	public final boolean value;

	public BooleanState(boolean value) {
		this.value = value;
	}
}
