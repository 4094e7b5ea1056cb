/*
 * Keeps the InstanceManager that the host API for disposing native objects works with.
 */
package app.cache;

import plugin.InstanceManager;

/** The host API that lets the framework dispose of native objects. */
public final class InstanceRemover {
	public final InstanceManager instanceManager;

	public InstanceRemover(InstanceManager instanceManager) {
		this.instanceManager = instanceManager;
	}
}
