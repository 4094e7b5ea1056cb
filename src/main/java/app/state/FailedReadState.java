/*
 * Store state after a failed read, carrying the version it was given.
 */
package app.state;

/** The last read failed. */
public final class FailedReadState extends StoreState {
	public FailedReadState(int version) {
		super(version);
	}
}
