/*
 * Keeps a single value that callers swap atomically through compareAndSet, storing
 * FlowSymbols.NULL wherever null is given, so neither the constructor nor compareAndSet ever
 * writes null into the field.
 */
package app.flow;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import app.flow.symbols.FlowSymbols;

/** Holds one value that is changed only by compare-and-set; null is kept as FlowSymbols.NULL. */
public final class StateCell {
	public static final AtomicReferenceFieldUpdater<StateCell, Object> STATE =
			AtomicReferenceFieldUpdater.newUpdater(StateCell.class, Object.class, "state");

	private volatile Object state;

	public StateCell(Object initial) {
		state = initial == null ? FlowSymbols.NULL : initial;
	}

	/** Sets update only if the cell still holds expect (compared by identity). */
	public boolean compareAndSet(Object expect, Object update) {
		// Only update is mapped to the marker, so to match a cell that was given null, pass
		// FlowSymbols.NULL as expect rather than null.
		return STATE.compareAndSet(this, expect, update == null ? FlowSymbols.NULL : update);
	}
}
