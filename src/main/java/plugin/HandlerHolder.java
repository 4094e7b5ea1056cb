/*
 * Mutable holder whose handler starts null until it is assigned.
 */
package plugin;

import capture.SharedHandler;

/** A native object created for the framework, with the framework-side API it reports to. */
public final class HandlerHolder {
	public SharedHandler handler;
}
