/*
 * Parses a text-input client's JSON configuration into an input kind and an optional autofill id,
 * and rejects an unknown input type name instead of mapping it.
 */
package app.channel;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/** A text-input client's configuration: its input type and, when autofill is on, the autofill id. */
public final class InputConfig {
	/** Input type names; an input type's kind is its 1-based position, so none is 11. */
	private static final String[] TYPES = {"text", "datetime", "name", "address", "number", "phone", "multiline",
			"emailAddress", "url", "visiblePassword", "none", "webSearch", "twitter"};

	public static final class InputType {
		public final int kind;

		InputType(int kind) {
			this.kind = kind;
		}
	}

	public static final class Autofill {
		public final String uniqueId;

		Autofill(String uniqueId) {
			this.uniqueId = uniqueId;
		}
	}

	public final InputType inputType;
	public final Autofill autofill;

	private InputConfig(InputType inputType, Autofill autofill) {
		this.inputType = inputType;
		this.autofill = autofill;
	}

	public static InputConfig fromJson(JSONObject json) throws JSONException, NoSuchFieldException {
		String name = json.getJSONObject("inputType").getString("name");
		// The 14 characters cut off are the TextInputType. prefix, and indexOf gives -1 for an
		// unknown name, which plus 1 lands on 0 like a missing prefix. Example:
		// TextInputType.number is at index 4, so kind is 5.
		int kind = name.startsWith("TextInputType.") ? Arrays.asList(TYPES).indexOf(name.substring(14)) + 1 : 0;
		if (kind == 0) throw new NoSuchFieldException("No such TextInputType: " + name);
		// Without an autofill object the field becomes null, but once the object is present its
		// uniqueId is required.
		JSONObject autofill = json.optJSONObject("autofill");
		return new InputConfig(new InputType(kind), autofill == null ? null : new Autofill(autofill.getString("uniqueId")));
	}
}
