/*
 * Mutable holder whose two handlers start null until they are assigned.
 */
package plugin;

import support.MultiHandler;

/** A native observer created for the framework, with the two framework-side APIs it reports to. */
public final class ObserverHandle {
	public MultiHandler primaryHandler;
	public MultiHandler secondaryHandler;
}
