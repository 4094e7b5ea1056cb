/*
 * Callback for one decoded method call, whose outcome is reported through the ChannelResult.
 */
package app.channel;

import app.cache.LocalStore;
import app.platform.ChannelResult;

/** Handles a decoded method call: call.getName() is the method, call.getPayload() its arguments. */
public interface MethodCallHandler {
	void onMethodCall(LocalStore call, ChannelResult result);
}
