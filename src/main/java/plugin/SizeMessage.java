/*
 * Immutable pair of boxed Longs, so width or height can be null.
 */
package plugin;

/** A width and height sent by the framework; the standard codec carries it as type 128. */
public final class SizeMessage {
	public final Long width;
	public final Long height;

	public SizeMessage(Long width, Long height) {
		this.width = width;
		this.height = height;
	}
}
