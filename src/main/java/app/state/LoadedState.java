/*
 * Store state holding a value together with its version.
 */
package app.state;

/** A value read or written at a version. */
public final class LoadedState extends StoreState {
	public final Object value;

	public LoadedState(Object value, int version) {
		super(version);
		this.value = value;
	}
}
