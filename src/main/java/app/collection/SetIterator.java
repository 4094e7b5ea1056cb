/*
 * Forwards hasNext and next to source. remove is not overridden, so it keeps Iterator's default
 * and throws UnsupportedOperationException.
 */
package app.collection;

import java.util.Iterator;

/** Walks the elements of an ImmutableSortedSet; source is the underlying iterator. */
public final class SetIterator implements Iterator {
	public final Iterator source;

	public SetIterator(Iterator source) {
		this.source = source;
	}

	@Override
	public boolean hasNext() {
		return source.hasNext();
	}

	@Override
	public Object next() {
		return source.next();
	}
}
