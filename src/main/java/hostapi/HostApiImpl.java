/*
 * Holds what a creating host API needs: the messenger, the instance manager and a factory. proxy
 * is typed Object, so the compiler does not check which factory is passed.
 */
package hostapi;

import app.local.BinaryMessenger;

import plugin.InstanceManager;

/** A host API that creates native objects; proxy is the factory it must be given (an ApiProxy or a ProxyFactory). */
public final class HostApiImpl {
	public final BinaryMessenger messenger;
	public final InstanceManager instanceManager;
	public final Object proxy;

	public HostApiImpl(BinaryMessenger messenger, InstanceManager instanceManager, Object proxy) {
		this.messenger = messenger;
		this.instanceManager = instanceManager;
		this.proxy = proxy;
	}
}
