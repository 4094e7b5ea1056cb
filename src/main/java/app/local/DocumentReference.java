/*
 * Pairs a document key with a target id and offers two orderings over the pair.
 */
package app.local;

import java.util.Comparator;

import model.DocumentKey;

/** A document key held by a target. */
public final class DocumentReference {
	/** Ordered by key, then target id. */
	public static final Comparator<DocumentReference> BY_KEY = (a, b) -> {
		// Example, with k0 before k1: (k1,2), (k0,3), (k1,1) sort as (k0,3), (k1,1), (k1,2); a
		// pair with the same key and id compares as 0 under both comparators.
		int c = a.key.compareTo(b.key);
		return c != 0 ? c : Integer.compare(a.targetId, b.targetId);
	};
	/** Ordered by target id, then key. */
	public static final Comparator<DocumentReference> BY_TARGET = (a, b) -> {
		// The same three references sort here as (k1,1), (k1,2), (k0,3).
		int c = Integer.compare(a.targetId, b.targetId);
		return c != 0 ? c : a.key.compareTo(b.key);
	};

	public final DocumentKey key;
	public final int targetId;

	public DocumentReference(DocumentKey key, int targetId) {
		this.key = key;
		this.targetId = targetId;
	}
}
