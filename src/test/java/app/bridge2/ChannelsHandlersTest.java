/*
 * Sends method calls over a loopback messenger to handlers on Flutter system channels and checks
 * both the replies and the effects on Android views and services. A handler constructed with the
 * messenger answers calls on its channel. The call helper encodes a method call with the given
 * codec, delivers it, and returns the decoded reply or a text marker such as no reply, none, or an
 * error string. Some channels use the standard codec and others the JSON codec, so each call must
 * name the codec its handler expects.
 */
package app.bridge2;

import static app.cache.ChannelsCalls.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.view.*;
import android.view.inputmethod.InputMethodManager;
import app.bridge.PluginHandler;
import app.cache.*;
import app.channel.*;
import app.input.TextInputBridge;
import app.keyboard.KeyboardManager;
import app.keys.KeyEmbedderResponder;
import app.platform.RemoteCodec;
import app.views.RenderSurfaceView;
import io.flutter.embedding.engine.dart.LoopbackMessenger;
import io.flutter.plugin.editing.i_2;
import io.flutter.plugin.platform.*;
import java.util.*;
import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ChannelsHandlersTest {
	private final LoopbackMessenger m = new LoopbackMessenger();
	private final Context context = RuntimeEnvironment.getApplication();
	private final MethodCodec std = StandardMethodCodec.INSTANCE, json = JsonMethodCodec.INSTANCE;

	/**
	 * Shorthand for a fixed-size list of the given items.
	 */
	private static List<Object> l(Object... items) {
		return Arrays.asList(items);
	}

	/**
	 * Builds a map from alternating key and value arguments; the arguments must come in pairs, or
	 * the last key's missing value index throws.
	 */
	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
		return map;
	}

	@Test
	public void scribeAndSpellCheckNeedAView() {
		MethodChannelHandler scribe = new MethodChannelHandler(m, 15);
		// Without a delegate view the scribe handler sends no reply. Once a view is set the call
		// returns null, and the view is handed to the input method manager for stylus handwriting.
		assertEquals("no reply", call(m, "flutter/scribe", json, "Scribe.startStylusHandwriting", null));
		View view = new View(context);
		scribe.delegate = view;
		assertNull(call(m, "flutter/scribe", json, "Scribe.startStylusHandwriting", null));
		assertEquals(view, shadowOf(context.getSystemService(InputMethodManager.class)).getStylusHandwritingViews().get(0));
		// A kind 16 handler with no delegate leaves spell check requests unanswered.
		new MethodChannelHandler(m, 16);
		assertEquals("no reply", call(m, "flutter/spellcheck", std, "SpellCheck.initiateSpellCheck", l("en", "helo")));
	}

	@Test
	public void navigationAndKeyboardAnswer() {
		new MethodChannelHandler(m, 3);
		// The navigation handler answers pushRoute with a null result.
		assertNull(call(m, "flutter/navigation", json, "pushRoute", "/home"));
		MethodChannelHandler keyboard = new MethodChannelHandler(m);
		// With no delegate the keyboard state is an empty map; with a KeyboardManager the reply is
		// the responder's pressedKeys entries.
		assertEquals(Collections.emptyMap(), call(m, "flutter/keyboard", std, "getKeyboardState", null));
		KeyEmbedderResponder responder = new KeyEmbedderResponder();
		responder.pressedKeys.put(0x70004L, 0x61L);
		keyboard.delegate = new KeyboardManager(responder);
		assertEquals(Collections.singletonMap(0x70004L, 0x61L), call(m, "flutter/keyboard", std, "getKeyboardState", null));
	}

	@Test
	public void mouseCursor() {
		RenderSurfaceView view = new RenderSurfaceView(context);
		MethodChannelHandler cursor = new MethodChannelHandler(new RemoteCodec(view), 0);
		// The mouse cursor channel is served by a PluginHandler whose callback chains a kind 11
		// ChannelCallHandler to the cursor handler, which updates the render view.
		new PluginHandler(m, "flutter/mousecursor", std, null, 3).setPigeonCallback(new MethodChannelHandler(new ChannelCallHandler(cursor, 11), 11));
		// activateSystemCursor with kind click answers true and leaves the system hand icon on the
		// view.
		assertEquals(true, call(m, "flutter/mousecursor", std, "activateSystemCursor", map("device", 0, "kind", "click")));
		assertEquals(PointerIcon.getSystemIcon(context, PointerIcon.TYPE_HAND), view.getPointerIcon());
	}

	@Test
	public void platformViews() {
		n_2 controller = new n_2(context);
		controller.viewTypes.add("web");
		// Setting an m_2 over the controller as secondary of a kind 15 LocalStore lets platform
		// view calls reach the controller.
		new LocalStore(m, 15).secondary = new m_2(controller);
		String ch = "flutter/platform_views";
		// A create with width and height returns 0, while a hybrid create returns null; the hybrid
		// view still takes layout direction 1.
		assertEquals(0L, call(m, ch, std, "create", map("id", 1, "viewType", "web", "width", 100.0, "height", 50.0, "direction", 0)));
		assertNull(call(m, ch, std, "create", map("id", 2, "viewType", "web", "direction", 1, "hybrid", true)));
		assertEquals(1, controller.views.get(2).getRawLayoutDirection());
		View view = controller.views.get(1);
		// offset positions the view from left, so left 7 gives x 7.
		call(m, ch, std, "offset", map("id", 1, "top", 5.0, "left", 7.0));
		assertEquals(7f, view.getX(), 0f);
		// resize answers with the width and height it applied.
		assertEquals(map("width", 30.0, "height", 40.0), call(m, ch, std, "resize", map("id", 1, "width", 30.0, "height", 40.0)));
		assertNull(call(m, ch, std, "clearFocus", 1));
		// The call with true leaves controller.q set.
		call(m, ch, std, "synchronizeToNativeViewHierarchy", true);
		assertTrue(controller.q);
		float[] touched = new float[1];
		// The listener records the x of each delivered event and consumes the event only when that
		// x is positive.
		view.setOnTouchListener((v, event) -> (touched[0] = event.getX()) > 0);
		List<Object> coords = l(0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 3.0, 4.0);
		// The touch arguments describe one pointer on view 1, and the 3.0 in the coordinate list
		// arrives at the view as event x 3.
		call(m, ch, std, "touch", l(1, 0, 0, 0, 1, l(l(0, 1)), l(coords), 0, 0, 1.0, 1.0, 0, 0, 0, 0, 0));
		assertEquals(3f, touched[0], 0f);
		call(m, ch, std, "setDirection", map("id", 1, "direction", 1));
		assertEquals(1, view.getRawLayoutDirection());
		// The first dispose returns null; a second dispose of the same id gets an error reply
		// naming the unknown id.
		assertNull(call(m, ch, std, "dispose", map("id", 1)));
		assertTrue(((String) call(m, ch, std, "dispose", map("id", 1))).contains("Unknown platform view id: 1"));
	}

	@Test
	public void restoration() {
		// With this state, a get sent before any data exists stays unanswered until provideData,
		// which then delivers the bytes under data.
		RestorationState state = new RestorationState(true);
		new PluginHandler(m, "flutter/restoration", std, null, 3).setPigeonCallback(new MethodChannelHandler(state, 14));
		Object[] reply = {null};
		// send is used directly instead of call so the reply callback stays live and the test can
		// see when it finally fires.
		m.send("flutter/restoration", std.encodeMethodCall(new LocalStore(0, "get", null)), bytes -> reply[0] = std.decodeEnvelope(bytes));
		assertNull(reply[0]);
		state.provideData(new byte[] {9});
		assertArrayEquals(new byte[] {9}, (byte[]) ((Map<?, ?>) reply[0]).get("data"));
		// put stores the given bytes as the state's data and replies null.
		assertNull(call(m, "flutter/restoration", std, "put", new byte[] {1, 2}));
		assertArrayEquals(new byte[] {1, 2}, state.data);
	}

	@Test
	public void textInput() throws Exception {
		View view = new View(context);
		i_2 plugin = new i_2(view);
		// Text input calls reach i_2 through a TextInputBridge set as secondary of a kind 18
		// LocalStore.
		new LocalStore(m, 18).secondary = new TextInputBridge(plugin);
		String ch = "flutter/textinput";
		JSONObject config = new JSONObject("{\"inputType\":{\"name\":\"TextInputType.text\"},\"autofill\":{\"uniqueId\":\"u\"}}");
		// setClient with client 4 and an autofill configuration replies null; an unknown input
		// type name gets an error reply that names it.
		assertNull(call(m, ch, json, "TextInput.setClient", new JSONArray().put(4).put(config)));
		assertEquals(2, plugin.e.type);
		assertNotNull(plugin.g);
		assertEquals("error: No such TextInputType: TextInputType.bogus", call(m, ch, json, "TextInput.setClient",
				new JSONArray().put(4).put(new JSONObject("{\"inputType\":{\"name\":\"TextInputType.bogus\"}}"))));
		// The editing state call with no composing range, -1 to -1, sets the text to hi.
		call(m, ch, json, "TextInput.setEditingState", map("text", "hi", "selectionBase", 1, "selectionExtent", 1, "composingBase", -1, "composingExtent", -1));
		assertEquals("hi", plugin.h.value.text);
		call(m, ch, json, "TextInput.show", null);
		assertTrue(shadowOf(plugin.b).isSoftInputVisible());
		call(m, ch, json, "TextInput.hide", null);
		assertFalse(shadowOf(plugin.b).isSoftInputVisible());
		call(m, ch, json, "TextInput.sendAppPrivateCommand", map("action", "go", "data", "x"));
		// The 5 and 6 in the thirteenth and fourteenth matrix slots shift the 10 by 20 box to
		// Rect(5, 6, 15, 26).
		call(m, ch, json, "TextInput.setEditableSizeAndTransform", map("width", 10, "height", 20,
				"transform", l(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 5, 6, 0, 1)));
		assertEquals(new Rect(5, 6, 15, 26), plugin.l);
		assertNull(call(m, ch, json, "TextInput.requestAutofill", null));
		assertNull(call(m, ch, json, "TextInput.finishAutofillContext", true));
		call(m, ch, json, "TextInput.clearClient", null);
		assertEquals(1, plugin.e.type);
		assertNull(plugin.f);
		call(m, ch, json, "TextInput.setPlatformViewClient", map("platformViewId", 7, "usesVirtualDisplay", true));
		assertEquals(3, plugin.e.type);
		// An unknown method gives the none marker rather than an error reply.
		assertEquals("none", call(m, ch, json, "TextInput.unknown", null));
	}
}
