/*
 * Answers method calls from several framework system channels on the Android side. Each instance
 * serves one channel, chosen by kind, and onMethodCall takes the object it acts on from target
 * before it switches on kind. Replies go through the ChannelResult, and method names that do not
 * belong to the kind get notImplemented. Spell check is asynchronous: the call's result waits in
 * pendingSpellCheck until the spell checker session calls back, and each instance allows only one
 * such request at a time.
 */
package app.cache;

import app.bridge2.MethodChannelHandler;
import app.channel.MethodCallHandler;
import app.platform.ChannelResult;
import app.platform.SystemChromeStyle;
import app.platform.SystemUiOverlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The method-call handler of a system channel owned by target. Kind 7 is localization, 9 platform
 * and 10 process text (target is the channel's LocalStore); 11 scribe and 12 spell check (target is
 * the channel's MethodChannelHandler, whose delegate is the input View). Without the object the
 * channel works on, a call gets no reply.
 */
public final class ChannelCallHandler implements MethodCallHandler, SpellCheckerSession.SpellCheckerSessionListener {
	public final Object target;
	public final int kind;
	/**
	 * Result of the one spell check in flight; it is set when a session request starts and cleared
	 * before it is answered, so a second request is refused meanwhile.
	 */
	private ChannelResult pendingSpellCheck;

	public ChannelCallHandler(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	/**
	 * Dispatches one call: each case either replies and returns, or breaks to the notImplemented
	 * at the end when the method name does not belong to this kind.
	 */
	@Override
	public void onMethodCall(LocalStore call, ChannelResult result) {
		// Localization and platform work on the Context / Activity in the store's secondary, process
		// text on the PackageManager in its primary.
		Object subject = kind == 10 ? ((LocalStore) target).primary
				: kind < 11 ? ((LocalStore) target).secondary : ((MethodChannelHandler) target).delegate;
		if (subject == null) return;
		// call.primary holds the method name; arguments are in call.secondary or are read by key
		// with getValue.
		String method = (String) call.primary;
		switch (kind) {
			case 7: {
				if (!method.equals("Localization.getStringResource")) break;
				Context context = (Context) subject;
				Resources resources = context.getResources();
				// A locale tag such as en_US resolves the string in a context configured for that
				// locale; without a tag, the context's current resources are used.
				String tag = (String) call.getValue("locale");
				if (tag != null) {
					Configuration configuration = new Configuration(resources.getConfiguration());
					configuration.setLocale(locale(tag));
					resources = context.createConfigurationContext(configuration).getResources();
				}
				// getIdentifier returns 0 for an unknown key, which becomes a null reply instead
				// of an exception.
				int id = resources.getIdentifier((String) call.getValue("key"), "string", context.getPackageName());
				result.success(id == 0 ? null : resources.getString(id));
				return;
			}
			case 9:
				// platform sends its own reply, so the return skips notImplemented.
				platform((Activity) subject, call, result);
				return;
			case 10: {
				if (!method.equals("ProcessText.queryTextActions")) break;
				PackageManager packageManager = (PackageManager) subject;
				HashMap<String, String> actions = new HashMap<>();
				// Lists every activity that handles ACTION_PROCESS_TEXT for plain text, keyed by
				// activity class name with its user-visible label as the value.
				Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain");
				for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0))
					actions.put(info.activityInfo.name, info.loadLabel(packageManager).toString());
				result.success(actions);
				return;
			}
			case 11: {
				View view = (View) subject;
				InputMethodManager imm = view.getContext().getSystemService(InputMethodManager.class);
				boolean feature = method.equals("Scribe.isFeatureAvailable");
				boolean start = method.equals("Scribe.startStylusHandwriting");
				if (!feature && !start && !method.equals("Scribe.isStylusHandwritingAvailable")) break;
				// Starting handwriting needs API 33 (TIRAMISU), and both availability checks need
				// API 34 (UPSIDE_DOWN_CAKE); for example, on API 33 startStylusHandwriting runs,
				// but isStylusHandwritingAvailable gets an error and isFeatureAvailable gets
				// false.
				if (Build.VERSION.SDK_INT < (start ? Build.VERSION_CODES.TIRAMISU : Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
					if (feature) result.success(false);
					else result.error(null, "error", "Requires a higher API level.");
				} else if (start) {
					imm.startStylusHandwriting(view);
					result.success(null);
				} else result.success(imm.isStylusHandwritingAvailable());
				return;
			}
			// Kind 12, and any kind not listed above, handles only spell check.
			default: {
				if (!method.equals("SpellCheck.initiateSpellCheck")) break;
				// One request at a time: the field is cleared only when the suggestions arrive.
				if (pendingSpellCheck != null) {
					result.error(null, "error", "Previous spell check request still pending.");
					return;
				}
				// Arguments are [locale, text]; the suggestions arrive in onGetSentenceSuggestions.
				List<?> args = (List<?>) call.secondary;
				TextServicesManager services = ((View) subject).getContext().getSystemService(TextServicesManager.class);
				SpellCheckerSession session = services == null ? null : services.newSpellCheckerSession(null,
						locale((String) args.get(0)), this, true);
				// A missing service and a null session both end the call with an error before the
				// result is stored.
				if (session == null) {
					result.error(null, "error", "No spell checker is available.");
					return;
				}
				// Stored before suggestions are requested, so onGetSentenceSuggestions can find
				// it.
				pendingSpellCheck = result;
				// Asks for at most 5 suggestions per misspelled span of the single text.
				session.getSentenceSuggestions(new TextInfo[] {new TextInfo((String) args.get(1))}, 5);
				return;
			}
		}
		// Reached when the method name does not belong to this channel's kind.
		result.notImplemented();
	}

	/** Answers the pending spell check with one {startIndex, endIndex, suggestions} map per misspelled span. */
	@Override
	public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
		ArrayList<HashMap<String, Object>> spans = new ArrayList<>();
		// Only the first sentence result is read, because one TextInfo was sent; an empty array
		// yields an empty list.
		SentenceSuggestionsInfo info = results.length == 0 ? null : results[0];
		for (int i = 0; info != null && i < info.getSuggestionsCount(); i++) {
			SuggestionsInfo suggestions = info.getSuggestionsInfoAt(i);
			// Spans with no suggestions are left out of the reply.
			if (suggestions.getSuggestionsCount() <= 0) continue;
			ArrayList<String> words = new ArrayList<>();
			for (int j = 0; j < suggestions.getSuggestionsCount(); j++) words.add(suggestions.getSuggestionAt(j));
			HashMap<String, Object> span = new HashMap<>();
			span.put("startIndex", info.getOffsetAt(i));
			// endIndex is inclusive: a span at offset 4 with length 5 gives startIndex 4 and
			// endIndex 8.
			span.put("endIndex", info.getOffsetAt(i) + info.getLengthAt(i) - 1);
			span.put("suggestions", words);
			spans.add(span);
		}
		ChannelResult result = pendingSpellCheck;
		// Cleared before replying so a new spell check can start; when nothing is pending, the
		// spans are dropped.
		pendingSpellCheck = null;
		if (result != null) result.success(spans);
	}

	/** Only sentence suggestions are asked for; word suggestions end the request empty. */
	@Override
	public void onGetSuggestions(SuggestionsInfo[] results) {
		// Routing through the sentence path also clears pendingSpellCheck, so the next request is
		// accepted.
		onGetSentenceSuggestions(new SentenceSuggestionsInfo[0]);
	}

	/** The four SystemChrome calls; a decoding failure becomes an error reply, other methods notImplemented. */
	private void platform(Activity activity, LocalStore call, ChannelResult result) {
		// target is this channel's LocalStore, which the decoders receive.
		LocalStore store = (LocalStore) target;
		Object args = call.secondary;
		Window window = activity.getWindow();
		View decor = window.getDecorView();
		// layout lets content draw behind both bars while they stay shown; hidden adds the flags
		// that hide the navigation bar and the status bar.
		int layout = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		int hidden = layout | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		try {
			switch ((String) call.primary) {
				case "SystemChrome.setPreferredOrientations":
					activity.setRequestedOrientation(LocalStore.decodePreferredOrientations(store, (JSONArray) args));
					break;
				case "SystemChrome.setEnabledSystemUIOverlays": {
					// No overlay hides both bars (sticky); each listed overlay shows its bar again.
					ArrayList<?> overlays = LocalStore.decodeSystemUiOverlays(store, (JSONArray) args);
					// Example: with [TOP_OVERLAYS] the flags start as hidden and lose FULLSCREEN,
					// so the status bar shows and navigation stays hidden; any overlay other than
					// TOP_OVERLAYS clears HIDE_NAVIGATION.
					int flags = overlays.isEmpty() ? hidden | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : hidden;
					for (Object overlay : overlays)
						flags &= overlay == SystemUiOverlay.TOP_OVERLAYS ? ~View.SYSTEM_UI_FLAG_FULLSCREEN : ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
					decor.setSystemUiVisibility(flags);
					break;
				}
				case "SystemChrome.setEnabledSystemUIMode": {
					// 1 lean back, 2 immersive, 3 immersive sticky, 4 edge to edge.
					int mode = LocalStore.decodeSystemUiMode(store, (String) args);
					// Mode 1, or any unlisted value, gets hidden with no immersive flag; mode 4
					// gets only the layout flags, so both bars stay visible.
					decor.setSystemUiVisibility(mode == 4 ? layout : hidden
							| (mode == 2 ? View.SYSTEM_UI_FLAG_IMMERSIVE : mode == 3 ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0));
					break;
				}
				case "SystemChrome.setSystemUIOverlayStyle": {
					SystemChromeStyle style = LocalStore.decodeSystemChromeStyle(store, (JSONObject) args);
					int sdk = Build.VERSION.SDK_INT;
					// Starts from the decor's current flags, so unrelated visibility bits survive.
					int flags = brightness(decor.getSystemUiVisibility(), style.statusBarIconBrightness, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
					// Navigation icon brightness is applied only from API 26 (O).
					if (sdk >= Build.VERSION_CODES.O) flags = brightness(flags, style.navigationBarIconBrightness, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
					// A null style field leaves the window's current setting; the divider color
					// needs API 28 and contrast enforcement needs API 29.
					if (style.statusBarColor != null) window.setStatusBarColor(style.statusBarColor);
					if (style.navigationBarColor != null) window.setNavigationBarColor(style.navigationBarColor);
					if (style.navigationBarDividerColor != null && sdk >= Build.VERSION_CODES.P) window.setNavigationBarDividerColor(style.navigationBarDividerColor);
					if (style.statusBarContrastEnforced != null && sdk >= Build.VERSION_CODES.Q) window.setStatusBarContrastEnforced(style.statusBarContrastEnforced);
					if (style.navigationBarContrastEnforced != null && sdk >= Build.VERSION_CODES.Q) window.setNavigationBarContrastEnforced(style.navigationBarContrastEnforced);
					// Written after the colors; it replaces the whole visibility word with the one
					// computed above.
					decor.setSystemUiVisibility(flags);
					break;
				}
				default:
					result.notImplemented();
					return;
			}
		} catch (Exception e) {
			// Any exception from decoding or from the window, such as a ClassCastException on
			// wrongly typed arguments, becomes an error reply with its message.
			result.error(null, "error", e.getMessage());
			return;
		}
		// Only the four handled methods get here, because the default case already returned after
		// notImplemented.
		result.success(null);
	}

	/** A locale the framework sends as a language tag, with _ or - between its parts. */
	private static Locale locale(String tag) {
		// Example: en_US becomes en-US, which forLanguageTag parses into language en and region
		// US.
		return Locale.forLanguageTag(tag.replace('_', '-'));
	}

	/** Dark icons (2) need the light-bar flag, light icons (1) clear it, 0 keeps it. */
	private static int brightness(int flags, int brightness, int lightBarFlag) {
		// Any value other than 1 or 2 also keeps the flags unchanged.
		return brightness == 2 ? flags | lightBarFlag : brightness == 1 ? flags & ~lightBarFlag : flags;
	}
}
