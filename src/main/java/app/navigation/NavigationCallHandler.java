/*
 * Answers every incoming navigation method call with a null success, whatever the call is, so the
 * caller always gets a reply and never an error.
 */
package app.navigation;

import app.cache.LocalStore;
import app.channel.MethodCallHandler;
import app.platform.ChannelResult;

/** The navigation channel's default handler: the host has nothing to do, so each call is answered with null. */
public final class NavigationCallHandler implements MethodCallHandler {
	public NavigationCallHandler(int kind) {
	}

	@Override
	public void onMethodCall(LocalStore call, ChannelResult result) {
		result.success(null);
	}
}
