/*
 * Base of the store states; each subclass passes a version, which is fixed at construction.
 */
package app.state;

/** State of a stored value; version grows with each successful read or write. */
public abstract class StoreState {
	public final int version;

	protected StoreState(int version) {
		this.version = version;
	}
}
