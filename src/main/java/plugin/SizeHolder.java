/*
 * Immutable wrapper around one Android Size.
 */
package plugin;

import android.util.Size;

/** A resolution filter that prefers one size. */
public final class SizeHolder {
	public final Size size;

	public SizeHolder(Size size) {
		this.size = size;
	}
}
