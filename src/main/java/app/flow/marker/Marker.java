/*
 * Two markers with the same name still differ, since equality is identity.
 */
package app.flow.marker;

/** A named placeholder value, compared by identity. */
public final class Marker {
	public final String name;

	public Marker(String name) {
		this.name = name;
	}
}
