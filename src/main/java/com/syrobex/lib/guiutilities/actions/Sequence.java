package com.syrobex.lib.guiutilities.actions;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The sequence data structure used by {@link ShortcutKeysSequence}s and conflict resolution in general.
 * @param <T> the type of contained items.
 */
public class Sequence<T> {
    /**
     * Immutable: every operation returns a new sequence, or this one when nothing changes, and
     * never alters an existing one.
     */
    private final ImmutableList<T> mItems;

    private Sequence(Collection<T> items) {
        // ImmutableList.copyOf rejects null elements, so no sequence ever holds null, which
        // toString and the converters rely on.
        mItems = ImmutableList.copyOf(Preconditions.checkNotNull(items));
    }

    /**
     * Instantiates an empty sequence.
     * @param <T> the type of contained items.
     * @return the sequence.
     */
    public static <T> Sequence<T> create() {
        return new Sequence<T>(Lists.<T> newArrayList());
    }

    /**
     * Returns a new sequence of items containing the items (and their order) in this sequence followed by the given items.
     * @param items the items to add to the returned sequence.
     * @return the new sequence.
     */
    public Sequence<T> add(Collection<T> items) {
        Preconditions.checkNotNull(items, "Items can not be null");
        // Checked up front so a null item fails with a clear message. An empty collection returns
        // this same instance.
        checkCollection(items);
        if (items.isEmpty()) {
            return this;
        }
        List<T> newList = Lists.newArrayList(mItems);
        newList.addAll(items);
        return new Sequence<T>(newList);
    }

    /**
     * Returns a new sequence of items containing the items (and their order) in this sequence followed by the
     * given item at the specified index.
     * @param item the item to add to the insert, can not be null.
     * @param index the index in the list to add item at.
     * @return the new sequence.
     */
    public Sequence<T> addAtIndex(T item, int index) {
        Preconditions.checkNotNull(item, "Item can not be null");
        List<T> newList = Lists.newArrayList(mItems);
        // index may range from 0 to getCount() inclusive, else IndexOutOfBoundsException. For [a,
        // b], index 2 appends, giving [a, b, c].
        newList.add(index, item);
        return new Sequence<T>(newList);
    }

    /**
     * Returns a new sequence of items containing the items (and their order) in this sequence with the two elements
     * swapped around.
     * @param index1 the index of the first element to swap.
     * @param index2 the index of the second element to swap.
     * @return the new sequence
     */
    public Sequence<T> swap(int index1, int index2) {
        List<T> newList = Lists.newArrayList(mItems);
        // Both indices must lie in 0..getCount()-1; equal indices yield an equal copy.
        T temp = newList.get(index1);
        newList.set(index1, newList.get(index2));
        newList.set(index2, temp);
        return new Sequence<T>(newList);
    }

    /**
     * Returns a new sequence of items containing the items (and their order) in this sequence but with the given item
     * removed from it.
     * @param item the item to remove from the sequence.
     * @return the new sequence.
     */
    public Sequence<T> remove(T item) {
        Preconditions.checkNotNull(item, "Items can not be null");
        List<T> newList = Lists.newArrayList(mItems);
        // Removes only the first occurrence; an absent item yields an equal copy.
        newList.remove(item);
        return new Sequence<T>(newList);
    }

    /**
     * Returns a new sequence of items containing the items (and their order) in this sequence but with the item at the
     * given index removed from it.
     * @param index the index in the sequence of the item to remove.
     * @return the new sequence.
     */
    public Sequence<T> remove(int index) {
        // For Sequence<Integer>, calling remove with an int literal binds to this index overload,
        // not remove(T). Pass an Integer object to remove by value.
        List<T> newList = Lists.newArrayList(mItems);
        newList.remove(index);
        return new Sequence<T>(newList);
    }

    /**
     * Returns a new sequence of items containing the items (and their order) in this sequence followed by the given items.
     * @param items the items to add to the returned sequence.
     * @return the new sequence.
     */
    public Sequence<T> add(T... items) {
        // With no arguments the empty array makes add return this instance; a null element fails
        // in checkCollection.
        return add(Lists.newArrayList(Preconditions.checkNotNull(items, "Items can not be null")));
    }

    /**
     * Returns the string representation of this sequence. Each item is separated with the given string and is
     * represented with the toString method.
     *
     * @param separator the string to insert between the items.
     * @return the concatenated string representing the sequence.
     */
    public String asString(String separator) {
        return asString(separator, new Function<T, String>() {

            @Override
            public String apply(T input) {
                return input.toString();
            }
        });
    }

    /**
     * Returns the string representation of this sequence. Each item is separated with the given string and is
     * represented with the given converter.
     * @param separator the string to insert between the items.
     * @param converter the converter of the items (object of type T) to their String representation.
     * @return the concatenated string representing the sequence.
     */
    public String asString(String separator, Function<T, String> converter) {
        // A null separator throws NullPointerException. For [1, 2] and "+" the result is "1+2".
        return Joiner.on(Preconditions.checkNotNull(separator)).join(CollectionUtilities.collect(mItems, converter));
    }

    /**
     * Returns the string representation of this sequence. Each item is separated with the given char and is
     * represented with the given converter.
     *
     * @param separator the char to insert between the items.
     * @param converter the converter of the items (object of type T) to their String representation.
     * @return the concatenated string representing the sequence.
     */
    public String asString(char separator, Function<T, String> converter) {
        return Joiner.on(separator).join(CollectionUtilities.collect(mItems, converter));
    }

    @Override
    public String toString() {
        Function<T, String> stringConverter = getIdentityStringConverter();
        // For items 1 and 2 this gives "[1, 2]"; an empty sequence gives "[]".
        return "[" + asString(", ", stringConverter) + "]";
    }

    /**
     * Gets a <code>Function</code> that calls <code>toString()</code> on the input object. The input object must not
     * be <code>null</code> and its <code>toString()</code> must not return <code>null</code>.
     *
     * @param <T> the type parameter of the converter.
     * @return the toString converter.
     */
    public static <T> Function<T, String> getIdentityStringConverter() {
        return new Function<T, String>() {

            @Override
            public String apply(T input) {
                return input.toString();
            }
        };
    }

    /**
     * Indicates if the sequence is empty.
     *
     * @return true, if the sequence contains no items.
     */
    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    /**
     * Returns the number of items contained in this sequence.
     *
     * @return the number of contained items.
     */
    public int getCount() {
        return mItems.size();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // mItems is never null, so the hash follows the list's content hash; equal items in equal
        // order give equal sequences.
        result = prime * result + ((mItems == null) ? 0 : mItems.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Sequence<?> other = (Sequence<?>) obj;
        if (mItems == null) {
            if (other.mItems != null) return false;
        } else if (!mItems.equals(other.mItems)) return false;
        return true;
    }

    /**
     * Returns a new list of all the items contained in this sequence in the order they are contained.
     *
     * @return the content in order of the sequence.
     */
    public List<T> getItems() {
        // A mutable copy; changes to it do not affect this sequence.
        return Lists.newArrayList(mItems);
    }

    /**
     * Returns a <b>new</b> set composed of the items contained in this sequence.
     *
     * @return a <b>new</b> set composed of the items contained in this sequence.
     */
    public Set<T> getItemsAsSet() {
        // Order and repeats are lost: [a, b, a] gives {a, b}.
        return Sets.newHashSet(mItems);
    }

    private static void checkCollection(Collection<?> items) {
        Iterator<?> iterator = items.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            Preconditions.checkNotNull(object, "Collection item can not be null");
        }
    }
}
