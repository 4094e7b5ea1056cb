/*
 * Wraps a TreeSet that no method changes after construction, and each insert or remove that
 * changes it copies the whole set.
 */
package app.collection;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/** Sorted set that is never changed in place: insert and remove return a new set. */
public final class ImmutableSortedSet {
	private final TreeSet set;

	/** A null comparator orders the elements by their natural order. */
	public ImmutableSortedSet(List elements, Comparator comparator) {
		set = new TreeSet(comparator);
		// Elements that the comparator finds equal collapse into one.
		set.addAll(elements);
	}

	private ImmutableSortedSet(TreeSet set) {
		this.set = set;
	}

	public ImmutableSortedSet insert(Object element) {
		// Because set is a SortedSet, the copy keeps the comparator.
		TreeSet copy = new TreeSet(set);
		copy.add(element);
		return new ImmutableSortedSet(copy);
	}

	public ImmutableSortedSet remove(Object element) {
		// Returns the same instance when the element is absent.
		if (!set.contains(element)) return this;
		TreeSet copy = new TreeSet(set);
		copy.remove(element);
		return new ImmutableSortedSet(copy);
	}

	/** Elements at or after the given one, in order. */
	public SetIterator iteratorFrom(Object element) {
		return new SetIterator(Collections.unmodifiableSet(set.tailSet(element, true)).iterator());
	}
}
