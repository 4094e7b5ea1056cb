/*
 * Tracks shared native objects in four maps: id to weak reference, object to id with weak keys, id
 * to strong object, and reference to id. addInstance fills all four; getInstance reads through the
 * weak reference. Each call checks closed first and throws once it is set.
 */
package plugin;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * The ids of the native objects shared with the framework. An added object is held strongly until
 * the framework disposes of its id; the id mappings stay while the object lives.
 */
public final class InstanceManager {
	public final HashMap<Long, WeakReference<Object>> instancesById = new HashMap<>();
	public final WeakHashMap<Object, Long> idsByInstance = new WeakHashMap<>();
	public final HashMap<Long, Object> strongInstances = new HashMap<>();
	/**
	 * Keyed by reference identity, because WeakReference does not override equals; it still gives
	 * the id after the referent is cleared.
	 */
	public final HashMap<WeakReference<Object>, Long> weakReferenceIds = new HashMap<>();
	public boolean closed;

	public void addInstance(long id, Object instance) {
		ensureOpen();
		// Ids must be 0 or more and new; re-adding an id throws even after its object was
		// collected, because instancesById keeps the entry.
		if (id < 0 || instancesById.containsKey(id))
			throw new IllegalArgumentException("Identifier is negative or already added: " + id);
		WeakReference<Object> reference = new WeakReference<>(instance);
		instancesById.put(id, reference);
		weakReferenceIds.put(reference, id);
		idsByInstance.put(instance, id);
		// This strong entry keeps the object alive; the weak maps alone would not.
		strongInstances.put(id, instance);
	}

	/** null for an unknown id or a collected object. */
	public Object getInstance(Long id) {
		ensureOpen();
		WeakReference<Object> reference = instancesById.get(id);
		return reference == null ? null : reference.get();
	}

	public void ensureOpen() {
		if (closed) throw new IllegalStateException("The instance manager is closed");
	}
}
