/*
 * Tests that drive framework channels end to end through a LoopbackMessenger under Robolectric.
 * Each test registers the code under test on the messenger, sends encoded calls with
 * ChannelsCalls.call or the local send helper, and checks either the decoded reply or the Android
 * state the handler changed. The platform tests read an Activity's window and decor view after
 * each call. The last two tests go the other way, through PluginHandler, to check that replies
 * reach the callbacks given with a message or set with setPigeonCallback.
 */
package app.cache;

import static app.cache.ChannelsCalls.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.view.View;
import app.bridge.PluginHandler;
import app.channel.*;
import app.platform.ConfigSnapshot;
import app.sql.QueryRunner;
import geometry.IntPair;
import io.flutter.embedding.engine.dart.LoopbackMessenger;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import plugin.InstanceManager;
import support.MultiHandler;

@RunWith(RobolectricTestRunner.class)
public class ChannelsSystemTest {
	/**
	 * JUnit builds a new instance for each test, so every test starts with a messenger that has no
	 * handlers registered.
	 */
	private final LoopbackMessenger m = new LoopbackMessenger();
	private final MethodCodec json = JsonMethodCodec.INSTANCE;

	@Test
	public void platformChannelAppliesSystemChrome() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new LocalStore(m, 14).secondary = activity;
		String ch = "flutter/platform";
		// A success whose result is null decodes to null, which is how this differs from the
		// "none" of an empty reply.
		assertNull(call(m, ch, json, "SystemChrome.setPreferredOrientations", Arrays.asList("DeviceOrientation.landscapeLeft")));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		View decor = activity.getWindow().getDecorView();
		call(m, ch, json, "SystemChrome.setEnabledSystemUIOverlays", Arrays.asList("SystemUiOverlay.top"));
		// With only the top overlay enabled, navigation must be hidden while the status bar stays
		// visible, so masking with both flags must leave exactly HIDE_NAVIGATION.
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
		call(m, ch, json, "SystemChrome.setEnabledSystemUIMode", "SystemUiMode.immersiveSticky");
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		Map<String, Object> style = new HashMap<>();
		style.put("statusBarColor", 0xff112233);
		style.put("statusBarIconBrightness", "Brightness.dark");
		assertNull(call(m, ch, json, "SystemChrome.setSystemUIOverlayStyle", style));
		assertEquals(0xff112233, activity.getWindow().getStatusBarColor());
		// Dark icons on the status bar are what LIGHT_STATUS_BAR means on Android, so
		// Brightness.dark is expected to set that flag.
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
		// The handler is expected to answer this method with an empty reply rather than a result
		// or an error.
		assertEquals("none", call(m, ch, json, "SystemSound.play", null));
	}

	@Test
	public void unknownOrientationIsAnErrorReply() {
		new LocalStore(m, 14).secondary = Robolectric.buildActivity(Activity.class).setup().get();
		// An orientation name the handler does not know must come back as an error envelope
		// carrying the Failure's message, not as an exception in the test.
		assertEquals("error: No such DeviceOrientation: DeviceOrientation.sideways",
				call(m, "flutter/platform", json, "SystemChrome.setPreferredOrientations", Arrays.asList("DeviceOrientation.sideways")));
	}

	@Test
	public void localizationReadsStringResources() {
		// The system package's strings stand in for the app's.
		new LocalStore(m, 3).secondary = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return "android";
			}
		};
		Map<String, String> args = new HashMap<>();
		args.put("key", "ok");
		// The lookup is by string name in the package the context reports, so "ok" resolves to the
		// system string "OK".
		assertEquals("OK", call(m, "flutter/localization", json, "Localization.getStringResource", args));
		args.put("key", "no_such_string");
		// A key with no matching resource is a successful null result, not an error.
		assertNull(call(m, "flutter/localization", json, "Localization.getStringResource", args));
	}

	@Test
	public void processTextListsTextActions() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.name = "app.Translate";
		info.activityInfo.packageName = "app";
		info.nonLocalizedLabel = "Translate";
		// Registers the activity for the PROCESS_TEXT intent with type text/plain, which is the
		// query the handler is expected to make; the reply maps activity name to label.
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), info);
		new LocalStore(m, pm);
		assertEquals(Collections.singletonMap("app.Translate", "Translate"),
				call(m, "flutter/processtext", StandardMethodCodec.INSTANCE, "ProcessText.queryTextActions", null));
	}

	@Test
	public void repliesReachTheirCallbacks() {
		PluginHandler channel = new PluginHandler(m, "flutter/keyevent", json, null, 3);
		// The handler answers every message with the JSON map {"handled": true}, so whatever the
		// sender passes for a reply receives that map.
		m.setMessageHandler("flutter/keyevent", (message, reply) -> reply.reply(JsonMethodCodec.INSTANCE.encodeMessage(Collections.singletonMap("handled", true))));
		boolean[] handled = new boolean[1];
		// LoopbackMessenger replies before send returns, which is why the flag can be asserted on
		// the next line.
		channel.send(Collections.singletonMap("keyCode", 29), new CallbackDispatcher(new keys.KeyEventReply(h -> handled[0] = h), 4));
		assertTrue(handled[0]);
		int[] signals = new int[1];
		channel.send("done", new CallbackDispatcher((CompletionSignal) () -> signals[0]++, 15));
		assertEquals(1, signals[0]);
		QueryRunner queue = new QueryRunner();
		ConfigSnapshot sent = new ConfigSnapshot();
		queue.pending.add(sent);
		// The reply for this dispatcher is expected to take the sent snapshot out of the queue's
		// pending list.
		channel.send("settings", new LocalStore(17, sent, queue));
		assertTrue(queue.pending.isEmpty());
	}

	@Test
	public void hostApiAddsInstancesOrRepliesWithError() {
		InstanceManager instances = new InstanceManager();
		MultiHandler host = new MultiHandler(m, instances, 0);
		PluginHandler create = new PluginHandler(m, "host.create", StandardMethodCodec.INSTANCE, null, 3);
		// From here on, messages on host.create reach host through this dispatcher, and its reply
		// is sent back to the caller.
		create.setPigeonCallback(new CallbackDispatcher(host, 14));
		// A success comes back as a one-element list holding the null result; args 1, 4, 3 are
		// expected to store an IntPair with first 4 under id 1.
		assertEquals(Collections.singletonList(null), send(create, Arrays.asList(1L, 4, 3)));
		assertEquals(4, ((IntPair) instances.getInstance(1L)).first);
		// A null argument fails inside the host, and the error reply is a list whose second
		// element is the exception's simple class name.
		assertEquals("NullPointerException", ((List<?>) send(create, Arrays.asList(2L, null, 3))).get(1));
		PluginHandler select = new PluginHandler(m, "host.select", StandardMethodCodec.INSTANCE, null, 3);
		select.setPigeonCallback(new CallbackDispatcher(host, 27));
		// Ids 1, null, 1 are expected to build a list stored under id 5, with a null entry where
		// the id was null.
		send(select, Arrays.asList(5L, 1L, null, 1L));
		assertEquals(Arrays.asList(instances.getInstance(1L), null, instances.getInstance(1L)), instances.getInstance(5L));
		select.setPigeonCallback(null);
		// Once the callback is cleared, a reply still arrives but decodes to null; the helper's
		// "no reply" default is what tells the two cases apart.
		assertNull(send(select, Arrays.asList(6L, 1L, null, 1L)));
	}

	private static Object send(PluginHandler channel, Object message) {
		// Starts as "no reply" so that a missing reply is not mistaken for a null value.
		Object[] reply = {"no reply"};
		channel.send(message, (Reply) value -> reply[0] = value);
		return reply[0];
	}
}
