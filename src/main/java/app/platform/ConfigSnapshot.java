/*
 * Each new snapshot takes the next number from a class-wide counter starting at 0; the class lock
 * keeps numbers distinct across threads.
 */
package app.platform;

/** A settings message sent to the framework; generation numbers the snapshots in sending order. */
public final class ConfigSnapshot {
	private static int nextGeneration;
	public final int generation;

	public ConfigSnapshot() {
		synchronized (ConfigSnapshot.class) {
			generation = nextGeneration++;
		}
	}
}
