/*
 * Turns host-API setter calls into objects stored in the shared instance manager under a
 * caller-given id. Each setter builds one value from its arguments (a read-only map, an int pair,
 * a copied point list with a flag, a list of earlier stored objects, or a size and rule pair) and
 * calls addInstance once. setBounds reads instances back by id, so the ids it names should already
 * have been added by earlier calls.
 */
package support;

import app.local.BinaryMessenger;

import android.util.Pair;
import android.util.Size;

import geometry.IntPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plugin.InstanceManager;
import plugin.SizeMessage;
import proxies.InstanceProxy;

/**
 * A host API over the instance manager; kinds 5 and 16 are the framework-side APIs of an observer.
 * Each setter adds under id the value its arguments describe.
 */
public final class MultiHandler {
	public final BinaryMessenger messenger;
	public final InstanceManager instanceManager;
	public final int kind;
	public final InstanceProxy proxy = new InstanceProxy();

	public MultiHandler(BinaryMessenger messenger, InstanceManager instanceManager, int kind) {
		this.messenger = messenger;
		this.instanceManager = instanceManager;
		this.kind = kind;
	}

	/** Capture request options. */
	public void setOptions(Long id, Map options) {
		// The options are copied before being wrapped read-only, so later changes to the caller's
		// map never reach the stored value.
		instanceManager.addInstance(id, Collections.unmodifiableMap(new HashMap<>(options)));
	}

	/** A fallback strategy: quality, rule. */
	public void configure(Long id, int quality, int fallbackRule) {
		instanceManager.addInstance(id, new IntPair(quality, fallbackRule));
	}

	/** A focus metering action: points, whether auto-cancel is off. */
	public void setItems(Long id, List points, Boolean disableAutoCancel) {
		// The points are copied into a new list; disableAutoCancel is stored as given, null
		// included.
		instanceManager.addInstance(id, Pair.create(new ArrayList<>(points), disableAutoCancel));
	}

	/** A resolution selector: the objects kept under the three ids. */
	public void setBounds(Long id, Long first, Long second, Long third) {
		// A null id gives a null entry instead of a lookup, so the stored list always has exactly
		// three elements.
		instanceManager.addInstance(id, Arrays.asList(get(first), get(second), get(third)));
	}

	/** A resolution strategy: bound size, fallback rule. */
	public void setSize(Long id, SizeMessage bound, Long fallbackRule) {
		// A null bound stores a null size; otherwise width and height are converted with intValue,
		// so a bound of 640 by 480 becomes Size(640, 480).
		Size size = bound == null ? null : new Size(bound.width.intValue(), bound.height.intValue());
		instanceManager.addInstance(id, Pair.create(size, fallbackRule));
	}

	/**
	 * Looks an id up only when it is non-null.
	 */
	private Object get(Long id) {
		return id == null ? null : instanceManager.getInstance(id);
	}
}
