/*
 * Holds the messenger and the instance manager for one framework-side API, and resolves ids to the
 * native objects shared with the framework.
 */
package capture;

import app.local.BinaryMessenger;

import plugin.InstanceManager;

/** The framework-side API of a native object; lookup answers with the object kept under an id. */
public final class SharedHandler {
	public final BinaryMessenger messenger;
	public final InstanceManager instanceManager;

	public SharedHandler(BinaryMessenger messenger, InstanceManager instanceManager) {
		this.messenger = messenger;
		this.instanceManager = instanceManager;
	}

	/**
	 * Delegates to the instance manager, so it returns null for an unknown id or for an object
	 * already collected, and throws if the manager is closed.
	 */
	public Object lookup(Long id) {
		return instanceManager.getInstance(id);
	}
}
