package plugin;

/** The plugin object that owns the instance manager. */
public final class InstanceManagerHolder {
	/**
	 * Fixed at construction; the reference never changes, though the manager it points to is
	 * mutable.
	 */
	public final InstanceManager instanceManager;

	public InstanceManagerHolder(InstanceManager instanceManager) {
		this.instanceManager = instanceManager;
	}
}
