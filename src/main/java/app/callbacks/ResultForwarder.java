/*
 * Wraps a channel result and completes it with a map of the new width and height when a resize
 * finishes.
 */
package app.callbacks;

import app.platform.ChannelResult;

import java.util.HashMap;

/** Kind 8: answers a platform-view resize with the new buffer size. */
public final class ResultForwarder {
	private final ChannelResult result;

	public ResultForwarder(ChannelResult result, int kind) {
		this.result = result;
	}

	public void resized(double width, double height) {
		HashMap<String, Double> size = new HashMap<>();
		size.put("width", width);
		size.put("height", height);
		result.success(size);
	}
}
