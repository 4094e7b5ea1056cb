/*
 * Reads the framework's editing state from JSON into five final fields, with fromJson as the only
 * way to build one.
 */
package app.channel;

import org.json.JSONException;
import org.json.JSONObject;

/** The framework's text, selection and composing range. */
public final class EditingState {
	public final String text;
	public final int selectionBase;
	public final int selectionExtent;
	public final int composingBase;
	public final int composingExtent;

	private EditingState(String text, int selectionBase, int selectionExtent, int composingBase, int composingExtent) {
		this.text = text;
		this.selectionBase = selectionBase;
		this.selectionExtent = selectionExtent;
		this.composingBase = composingBase;
		this.composingExtent = composingExtent;
	}

	/**
	 * Every key is required: a missing key makes getString or getInt throw JSONException, and no
	 * order or range of the four offsets is checked.
	 */
	public static EditingState fromJson(JSONObject json) throws JSONException {
		return new EditingState(json.getString("text"), json.getInt("selectionBase"), json.getInt("selectionExtent"),
				json.getInt("composingBase"), json.getInt("composingExtent"));
	}
}
