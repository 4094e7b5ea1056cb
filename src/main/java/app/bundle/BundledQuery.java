/*
 * Immutable holder of a bundled query's Target and its limit type code.
 */
package app.bundle;

import app.cache.Target;

/** A query saved in a bundle; limitType 1 limits to the first results, 2 to the last. */
public final class BundledQuery {
	public final Target target;
	public final int limitType;

	public BundledQuery(Target target, int limitType) {
		this.target = target;
		this.limitType = limitType;
	}
}
