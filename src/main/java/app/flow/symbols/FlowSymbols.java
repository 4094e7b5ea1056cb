/*
 * Holds shared marker constants; NULL is one instance, so identity checks against it work.
 */
package app.flow.symbols;

import app.flow.marker.Marker;

public final class FlowSymbols {
	/** Stored in a StateCell in place of null. */
	public static final Marker NULL = new Marker("NULL");
}
