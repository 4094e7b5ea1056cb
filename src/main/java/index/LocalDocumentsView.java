/*
 * Builds local views in two steps. populateOverlays fills overlayMap from the OverlayCache, then
 * computeViews applies each document's overlay mutation. Both steps share overlayMap, so overlays
 * already in it take precedence over stored ones. The documents passed in are changed in place,
 * not copied.
 */
package index;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.collection.ImmutableSortedMap;
import app.local.RemoteDocumentCache;
import app.model.DocumentCollections;
import app.model.ObjectData;
import model.DocumentKey;
import model.MutableDocument;
import mutation.Mutation;
import mutation.Overlay;
import mutation.PatchMutation;

/** Documents as the user sees them: the remote state with the pending overlays applied. */
public final class LocalDocumentsView {
	public final RemoteDocumentCache remoteDocuments;
	public final OverlayCache overlays;

	public LocalDocumentsView(RemoteDocumentCache remoteDocuments, OverlayCache overlays) {
		this.remoteDocuments = remoteDocuments;
		this.overlays = overlays;
	}

	/** Adds the stored overlay of each key that has none in the map yet. */
	public void populateOverlays(Map overlayMap, Set keys) {
		for (Object key : keys) {
			// Uses containsKey rather than get, so a key mapped to null also counts as present and
			// is not looked up again.
			Overlay overlay = overlayMap.containsKey(key) ? null : overlays.getOverlay((DocumentKey) key);
			// A null result adds nothing, so computeViews leaves that document unchanged.
			if (overlay != null) overlayMap.put(key, overlay);
		}
	}

	/**
	 * Applies each document's overlay and returns the views in key order. Overlays are taken as
	 * stored; none is rebuilt here, so recalculate must be empty.
	 */
	public ImmutableSortedMap computeViews(Map documents, Map overlayMap, Set recalculate) {
		// Starts from the empty map and inserts each document, so the result follows that map's
		// key order whatever order the input has.
		ImmutableSortedMap views = DocumentCollections.EMPTY_DOCUMENT_MAP;
		for (Object item : documents.entrySet()) {
			Map.Entry entry = (Map.Entry) item;
			MutableDocument document = (MutableDocument) entry.getValue();
			Overlay overlay = (Overlay) overlayMap.get(entry.getKey());
			// This changes the document held in the input map. Use mutableCopy to get an
			// independent document when the input must stay as it was.
			if (overlay != null) apply(overlay.mutation, document);
			views = views.insert(entry.getKey(), document);
		}
		return views;
	}

	/**
	 * A delete leaves no document, a patch replaces the masked fields of a found document, and any
	 * other write replaces all fields. Field transforms are left to the server.
	 */
	private static void apply(Mutation mutation, MutableDocument document) {
		// A null value marks a delete: the document becomes type 3 (no document) with empty data,
		// and its version is kept.
		if (mutation.value == null) {
			document.type = 3;
			document.data = new ObjectData();
		} else if (mutation instanceof PatchMutation) {
			// A patch on a missing or invalid document changes nothing; the early return also
			// leaves its state as it was.
			if (!document.isFoundDocument()) return;
			document.data = patch(document.data, (PatchMutation) mutation);
		} else {
			// Keeps the current version. convertToFound sets state to 3, which the line after
			// overrides.
			document.convertToFound(document.version, mutation.value);
		}
		// Marks the document as having local mutations.
		document.state = 1;
	}

	/** The data with the patch's masked fields set to its values, or removed where it has none. */
	public static ObjectData patch(ObjectData data, PatchMutation patch) {
		// Copies the fields into a new TreeMap, so the original data is not changed and the fields
		// come out sorted.
		TreeMap fields = new TreeMap(data.fields);
		for (String field : patch.mask) {
			Object value = patch.value.fields.get(field);
			// Example: data {a:1, b:2}, mask [b, c] and value {c:3} give {a:1, c:3}; b is removed
			// and c is set.
			if (value != null) fields.put(field, value);
			else fields.remove(field);
		}
		return ObjectData.fromFields(fields);
	}
}
