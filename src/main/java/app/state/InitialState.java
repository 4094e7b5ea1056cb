/*
 * One shared starting state; the private constructor fixes its version at -1.
 */
package app.state;

/** Nothing has been read yet. */
public final class InitialState extends StoreState {
	public static final InitialState instance = new InitialState();

	private InitialState() {
		super(-1);
	}
}
