/*
 * Final store state, carrying the version it was given.
 */
package app.state;

/** The store is closed; its state no longer changes. */
public final class ClosedState extends StoreState {
	public ClosedState(int version) {
		super(version);
	}
}
