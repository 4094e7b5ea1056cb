/*
 * A HashSet, so adding the same watcher twice keeps only one entry.
 */
package registry;

import plugin.Watcher;

import java.util.HashSet;

public final class WatcherRegistry {
	public final HashSet<Watcher> watchers = new HashSet<>();
}
