package plugin;

/** A listener kept in a WatcherRegistry. */
public interface Watcher {
}
