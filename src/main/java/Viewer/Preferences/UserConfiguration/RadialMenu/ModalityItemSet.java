/*
 * Every edit copies the list, changes the copy and wraps it with the same modality, so callers
 * chain edits off the returned value. The constructor keeps the list it is given as is, and every
 * caller passes one it has just built. addAll drops repeats, but addItemAt does not check for
 * them.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The ordered items of one modality's radial menu. Instances never change: every edit returns a
 * new set, so a saved set can serve as the baseline of later edits. Two sets are equal when they
 * have the same modality and the same items in the same order.
 */
public final class ModalityItemSet<T> {

	private final LogicalModality modality;
	private final List<T> items;

	private ModalityItemSet(LogicalModality modality, List<T> items) {
		this.modality = Preconditions.checkNotNull(modality);
		// Stored without a copy; no caller keeps a reference to the list it passes.
		this.items = items;
	}

	public static <T> ModalityItemSet<T> create(LogicalModality modality) {
		return new ModalityItemSet<T>(modality, Lists.<T>newArrayList());
	}

	public LogicalModality getModality() {
		return modality;
	}

	/**
	 * A copy in menu order.
	 */
	public LinkedHashSet<T> getItems() {
		// Duplicates, which addItemAt can create, collapse to their first position in the returned
		// set.
		return new LinkedHashSet<T>(items);
	}

	/**
	 * Appends the items that are not held yet. The set takes the items' type, which lets a chain
	 * that starts with create name its type at the end.
	 */
	@SuppressWarnings("unchecked")
	public <S extends T> ModalityItemSet<S> addAll(Collection<? extends S> toAdd) {
		// The unchecked cast only renames the element type. Items already held stay where they are
		// and repeats are not added again: [A, B] plus [B, C] gives [A, B, C].
		LinkedHashSet<S> result = new LinkedHashSet<S>((List<S>) items);
		result.addAll(toAdd);
		return new ModalityItemSet<S>(modality, Lists.newArrayList(result));
	}

	public <S extends T> ModalityItemSet<S> addAll(S[] toAdd) {
		return addAll(Arrays.asList(toAdd));
	}

	public ModalityItemSet<T> addItemAt(T item, int index) {
		List<T> result = Lists.newArrayList(items);
		// index may run from 0 to size; any other value throws IndexOutOfBoundsException.
		result.add(index, item);
		return new ModalityItemSet<T>(modality, result);
	}

	public ModalityItemSet<T> removeAt(int index) {
		List<T> result = Lists.newArrayList(items);
		result.remove(index);
		return new ModalityItemSet<T>(modality, result);
	}

	public ModalityItemSet<T> removeItem(T item) {
		List<T> result = Lists.newArrayList(items);
		// Removes only the first equal item; an absent item leaves the copy unchanged.
		result.remove(item);
		return new ModalityItemSet<T>(modality, result);
	}

	public ModalityItemSet<T> swapItems(int index1, int index2) {
		List<T> result = Lists.newArrayList(items);
		// Reads from the unchanged items, so the second set does not see the first. Equal indices
		// leave the order as it was.
		result.set(index1, items.get(index2));
		result.set(index2, items.get(index1));
		return new ModalityItemSet<T>(modality, result);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ModalityItemSet)) {
			return false;
		}
		ModalityItemSet<?> other = (ModalityItemSet<?>) obj;
		// The element type is erased, so only the modality and the items, in order, are compared.
		return modality.equals(other.modality) && items.equals(other.items);
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal sets hash alike.
		return 31 * modality.hashCode() + items.hashCode();
	}

	@Override
	public String toString() {
		return "[Modality:" + modality.getModalityCode() + "] " + items;
	}
}
