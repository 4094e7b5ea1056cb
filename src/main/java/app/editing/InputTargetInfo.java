/*
 * Pairs a target type with an id, and the constructor checks neither against the other.
 */
package app.editing;

/** Where text input goes: type 1 nowhere, 2 a framework client, 3 a virtual-display platform view, 4 a platform view; id names it. */
public final class InputTargetInfo {
	public final int type;
	public final int id;

	public InputTargetInfo(int type, int id) {
		this.type = type;
		this.id = id;
	}
}
