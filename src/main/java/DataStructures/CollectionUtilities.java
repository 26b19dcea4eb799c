/*
 * Static helpers that copy, transform, filter, invert, group and freeze collections and maps,
 * offered in three styles: raw Commons Collections Transformer and Predicate, Guava Function and
 * Predicate, and JDK functional interfaces that method references adapt onto the Guava overloads.
 * Most helpers build a fresh result rather than changing their input, while map, collect(Iterable,
 * Map, ...) and the private createMap fill and return a container the caller supplies. The final*
 * helpers wrap their result unmodifiable, mostly after copying into a new HashSet, ArrayList,
 * HashMap or LinkedHashMap. The varargs key/value builders all funnel through one private finalMap
 * that pairs alternating arguments. The Transformer constants at the end act as defaults for the
 * deprecated map builders.
 */
package DataStructures;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.SetMultimap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.commons.collections.iterators.IteratorChain;

/**
 * Raw Commons Collections types and generic array casts throughout the class produce unchecked and
 * rawtypes warnings, which this silences for the whole class.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public final class CollectionUtilities {

    /*
     * Object helper methods.
     */

    public static <K, V> Map<V, K> inverseMap(final Map<K, V> originalMap) {
        // Builds a new HashMap that swaps each key and value, so the result does not follow the
        // input's iteration order.
        final Map<V, K> inverseMap = new HashMap<>(originalMap.size());
        for (final Entry<K, V> origEntry : originalMap.entrySet()) {
            // A value already present as a key means two original keys share it, so the map cannot
            // be inverted one-to-one; e.g. {a=1, b=1} throws on reaching the second 1, and no
            // partial result is returned.
            if (inverseMap.containsKey(origEntry.getValue())) {
                throw new IllegalArgumentException(
                        "Non-invertible map, contains duplicate value: " + origEntry.getValue());
            }
            inverseMap.put(origEntry.getValue(), origEntry.getKey());
        }
        return inverseMap;
    }

    public static <K, V> SetMultimap<V, K> inverseMapMulti(final Map<K, V> originalMap) {
        // Unlike inverseMap, shared values are allowed here: {a=1, b=1} becomes 1 -> {a, b}. A
        // null map yields an empty multimap instead of an exception.
        final HashMultimap<V, K> ret = HashMultimap.create();

        if (originalMap != null) {
            originalMap.entrySet().stream().forEach(entry -> ret.put(entry.getValue(), entry.getKey()));
        }
        return ret;
    }

    public static <K, V> ListMultimap<V, K> inverseMapMultiOrdered(final Map<K, V> originalMap) {
        // ArrayListMultimap keeps the keys under each value in the order originalMap's keySet
        // iterates them, so a LinkedHashMap input gives a predictable order per value.
        final ArrayListMultimap<V, K> ret = ArrayListMultimap.create();

        if (originalMap != null) {
            for (final K key : originalMap.keySet()) {
                ret.put(originalMap.get(key), key);
            }
        }
        return ret;
    }

    @SuppressWarnings("boxing")
    public static Map composeMaps(final Map map1, final Map map2) {
        // Chains map1 into map2, so each entry k -> v of map1 becomes k -> map2.get(v); e.g. map1
        // {a=x, b=y} with map2 {x=1} gives {a=1}, and b is dropped because y is not a key of map2.
        final Map composedMap = new HashMap(map1.size());
        final Set<Entry> existingEntries = map1.entrySet();
        for (final Entry entry : existingEntries) {
            if (map2.containsKey(entry.getValue())) {
                composedMap.put(entry.getKey(), map2.get(entry.getValue()));
            }
        }
        return composedMap;
    }

    /*
     * Collection helper methods.
     */

    public static <T> List<T> reverse(final List<T> list) {
        // The target array has exactly the list's size, so toArray fills it rather than
        // allocating; the runtime type is Object[], and the cast to T[] passes only because
        // generics are erased.
        final T[] args = list.toArray((T[]) new Object[list.size()]);
        // Reverses the copied array in place, which leaves the input list untouched.
        CollectionUtils.reverseArray(args);
        // Arrays.asList is backed by the array and has a fixed size: set works, but add or remove
        // throws UnsupportedOperationException.
        return Arrays.asList(args);
    }

    public static List collect(final Collection collection, final Transformer transformer) {
        // Commons collect builds a new collection with one transformed element per input, in
        // iteration order; the cast to List relies on that collection being a list.
        return (List) CollectionUtils.collect(collection, transformer);
    }

    public static List collect(final Object[] argArray, final Transformer transformer) {
        // Arrays.asList wraps the array without copying, so the transformer sees the elements in
        // array order.
        return (List) CollectionUtils.collect(Arrays.asList(argArray), transformer);
    }

    public static List collectIgnoreNull(final Collection collection, final Transformer argTransformer) {
        // The capacity assumes no results are null, and trimToSize below releases the slack that
        // skipped results leave behind.
        final ArrayList resultList = new ArrayList(collection.size());
        for (final Object next : collection) {
            final Object resultItem = argTransformer.transform(next);
            // Only the transformed value is tested, so a null input element is kept if the
            // transformer maps it to something non-null.
            if (resultItem == null) {
                continue;
            }
            resultList.add(resultItem);
        }
        resultList.trimToSize();
        return resultList;
    }

    // Guava equivalent
    public static <F, T> List<T> collectIgnoreNull(final Collection<F> collection, final Function<F, T> function) {
        // Collections2.transform and filter are lazy views; newArrayList copies them, so the
        // result does not reflect later changes to the source collection.
        return Lists.newArrayList(
                Collections2.filter(Collections2.transform(collection, function), Predicates.<T> notNull()));
    }

    // Guava equivalent
    public static <F, T> List<T> collect(final Collection<F> collection, final Function<F, T> function) {
        // Copies the lazy transformed view into a new ArrayList, which fixes the function's
        // results at call time.
        return Lists.newArrayList(Collections2.transform(collection, function));
    }

    public static <F, T> List<T> collect8(final Collection<F> collection,
            java.util.function.Function<F, T> jdkFunction) {
        // The method reference adapts the JDK Function to a Guava Function, so the Guava overload
        // does the work.
        return collect(collection, jdkFunction::apply);
    }

    public static <K, V> List<V> collect(final Map<K, V> inputMap, final Collection<K> collection) {
        // Keys absent from inputMap are skipped, but a key mapped to null adds a null. Repeated
        // keys in collection give repeated values, in collection order.
        final List<V> result = new ArrayList<>();
        for (final K k : collection) {
            if (inputMap.containsKey(k)) {
                result.add(inputMap.get(k));
            }
        }
        return result;
    }

    @SuppressWarnings("boxing")
    public static Map collect(final Map inputMap, final Transformer transformer) {
        // Keeps every key and transforms only the values, e.g. {a=1} with TO_STRING_TRANSFORMER
        // yields {a="1"}. The result is a HashMap, so input order is not kept.
        final Map result = new HashMap(inputMap.size());
        final Set<Entry> existingEntries = inputMap.entrySet();
        for (final Entry entry : existingEntries) {
            result.put(entry.getKey(), transformer.transform(entry.getValue()));
        }
        return result;
    }

    public static <T> List<T> filter(final Collection<T> collection, final Predicate predicate) {
        // CollectionUtils.filter removes rejected elements in place, so a LinkedList copy shields
        // the caller's collection and makes removals cheap; the survivors are then copied into an
        // ArrayList.
        final LinkedList<T> localCollection = new LinkedList<>(collection);
        CollectionUtils.filter(localCollection, predicate);
        return new ArrayList<>(localCollection);
    }

    // Guava equivalent
    public static <T> ArrayList<T> filter(final Collection<T> collection,
            final com.google.common.base.Predicate<? super T> predicate) {
        // Collections2.filter is a live view, and copying it into an ArrayList snapshots the
        // matching elements in source order.
        return new ArrayList<>(Collections2.filter(collection, predicate));
    }

    public static <T> ArrayList<T> filter8(final Collection<T> collection,
            java.util.function.Predicate<T> jdkPredicate) {
        // Adapts the JDK Predicate to the Guava overload above through a method reference.
        return filter(collection, jdkPredicate::test);
    }

    public static List filter(final Object[] argArray, final Predicate predicate) {
        // filter copies the Arrays.asList view into a LinkedList before removing anything, so the
        // array itself is never changed.
        return filter(Arrays.asList(argArray), predicate);
    }

    public static <K, V> Map<K, V> filter(final Map<K, V> inputMap,
            final java.util.function.Predicate<Entry<K, V>> predicate) {
        // The predicate sees whole entries, so it can test keys, values or both; the result is a
        // new HashMap that does not keep input order.
        final Map<K, V> result = new HashMap<>(inputMap.size());
        for (final Entry<K, V> currentEntry : inputMap.entrySet()) {
            if (predicate.test(currentEntry)) {
                result.put(currentEntry.getKey(), currentEntry.getValue());
            }
        }
        return result;
    }

    public static <T, R> Collection<R> map(final Iterable<T> inputIterable, final Function<T, R> mapper,
            final Collection<R> outputCollection) {

        for (final T current : inputIterable) {
            // Adds to the caller's collection and returns that same object, so a Set target
            // collapses equal results while a List keeps one result per input.
            outputCollection.add(mapper.apply(current));
        }

        return outputCollection;
    }

    public static <T> void forEach(final Iterable<T> inputIterable, final Function<T, Void> mapper) {
        for (final T current : inputIterable) {
            // The Void result is discarded, so mapper matters only for its side effects.
            mapper.apply(current);
        }
    }

    public static <K, V, T> Map<K, V> collect(final Iterable<T> inputIterable, final Map<K, V> outputMap,
            final com.google.common.base.Predicate<T> shouldMap, final Function<T, K> keyMapper,
            final Function<T, V> valueMapper) {

        for (final T current : inputIterable) {
            // The predicate gates both mappers, so neither runs for a rejected element. The key is
            // computed before the value, and a repeated key overwrites the earlier entry in
            // outputMap.
            if (shouldMap.apply(current)) {
                final K outputKey = keyMapper.apply(current);
                final V outputValue = valueMapper.apply(current);
                outputMap.put(outputKey, outputValue);
            }
        }

        return outputMap;
    }

    public static List filterOut(final Collection collection, final Object valueToRemove) {
        // A null collection gives null rather than an empty list.
        if (collection == null) {
            return null;
        }
        final List localCollection = new LinkedList(collection);
        // List.remove(Object) drops one occurrence per call, so looping until it returns false
        // removes every equal element; e.g. [a, b, a] without a gives [b].
        while (localCollection.remove(valueToRemove)) {
        }
        return localCollection;
    }

    public static <T> Collection<T> removeAll(final Collection<T> mainCollection,
            final Collection<T> removeCollection) {
        // Works on a LinkedList copy, so mainCollection's order and duplicates survive apart from
        // the removed values.
        final LinkedList<T> localCollection = new LinkedList<>(mainCollection);
        localCollection.removeAll(removeCollection);
        return localCollection;
    }

    public static <T> HashSet<T> removeAllUsingHashes(final Collection<T> mainCollection,
            final Collection<T> removeCollection) {
        // Copying into a HashSet drops the duplicates and ordering of mainCollection before the
        // removal.
        final HashSet<T> localCollection = new HashSet<>(mainCollection);
        localCollection.removeAll(removeCollection);
        return localCollection;
    }

    public static Iterator getIteratorChain(final Collection collection) {
        // Each element of collection must itself be a Collection, otherwise this cast throws
        // ClassCastException when the transformer runs.
        final Transformer transformer = new Transformer() {
            @Override
            public Object transform(final Object anObject) {
                return ((Collection) (anObject)).iterator();
            }
        };
        // IteratorChain walks the collected iterators one after another, so [[a, b], [c]] iterates
        // a, b, c.
        return new IteratorChain(CollectionUtilities.collect(collection, transformer));
    }

    @SuppressWarnings("null")
    public static <T> List<T> addAll(final Collection<T> srcCollection, final T... itemArray) {
        // Returns a new list holding srcCollection followed by itemArray, and changes neither
        // argument.
        return flattenArray(srcCollection, finalList(itemArray));
    }

    public static <T> List<T> flattenArray(final Collection<T>... collections) {
        // Arrays.asList over the varargs array lets the Collection-based flatten do the work.
        return flatten(Arrays.asList(collections));
    }

    public static <T, CofT extends Collection<T>> List<T> flatten(final Collection<CofT> listOfCollections) {
        final List<T> flattenedList = new ArrayList<>();

        for (final CofT individualCollection : listOfCollections) {
            // Appends each inner collection in order and flattens only one level.
            flattenedList.addAll(individualCollection);
        }

        return flattenedList;
    }

    public static List unflatten(final List splitUp, final List allTogether) {
        // splitUp holds chunk sizes as Integers and allTogether is consumed in order; e.g. sizes
        // [2, 1] over [a, b, c] give [[a, b], [c]].
        final List breakdown = new ArrayList(splitUp.size());
        int position = 0;
        // Unboxing throws NullPointerException on a null size.
        for (final int prevChunkSize : (List<Integer>) splitUp) {
            final List smallChunk = new ArrayList(prevChunkSize);
            for (int i = 0; i < prevChunkSize; ++i) {
                // If the sizes add up to more than allTogether holds, get throws
                // IndexOutOfBoundsException; trailing elements beyond the total are ignored.
                smallChunk.add(allTogether.get(position));
                ++position;
            }
            breakdown.add(smallChunk);
        }
        return breakdown;
    }

    // Passes IDENTITY_TRANSFORMER, so each value is the input object itself.
    @SuppressWarnings("boxing")
    @Deprecated
    public static Map createMutableMap(final Iterable inObjectsIterable, final Transformer keyTransformer) {
        // Use Guava createMap method instead.
        return createMutableMap(inObjectsIterable, keyTransformer, IDENTITY_TRANSFORMER);
    }

    @SuppressWarnings("boxing")
    @Deprecated
    public static Map createMutableMap(final Iterable inObjectsIterable, final Transformer keyTransformer,
            final Transformer valueTransformer) {
        // Use Guava createMap method instead.
        final Map result = new HashMap();
        for (final Object current : inObjectsIterable) {
            // Objects whose keys are equal overwrite one another, so the last one wins.
            result.put(keyTransformer.transform(current), valueTransformer.transform(current));
        }
        return result;
    }

    @SuppressWarnings("boxing")
    @Deprecated
    public static Map groupRelated(final List inObjectsIterable, final Transformer groupTransformer) {
        // Groups the input objects themselves by passing IDENTITY_TRANSFORMER for the values.
        return groupRelated(inObjectsIterable, groupTransformer, IDENTITY_TRANSFORMER);
    }

    @SuppressWarnings("boxing")
    @Deprecated
    public static Map groupRelated(final List inObjectsList, final Transformer groupTransformer,
            final Transformer valueTransformer) {
        final Map result = new HashMap();
        for (final Object curObject : inObjectsList) {
            final Object key = groupTransformer.transform(curObject);
            final Object value = valueTransformer.transform(curObject);
            // The list for a key is created the first time that key appears, and values keep input
            // order within it; e.g. grouping [ab, ac, b] by first letter gives {a=[ab, ac],
            // b=[b]}.
            List listForKey = (List) result.get(key);
            if (listForKey == null) {
                listForKey = new ArrayList();
                result.put(key, listForKey);
            }
            listForKey.add(value);
        }
        return result;
    }

    public static <T, F> Map<T, F> createMap(final Iterable<F> objectsIterable, final Function<F, T> keyTransformer) {
        // The values are the source objects themselves, and for a repeated key the last object
        // wins.
        return createMap(objectsIterable, keyTransformer, Functions.<F> identity(), new HashMap<T, F>());
    }

    public static <K, F, V> Map<K, V> createMap(final Iterable<F> objectsIterable,
            final Function<F, K> keyTransformer, final Function<F, V> valueFunction) {
        return createMap(objectsIterable, keyTransformer, valueFunction, new HashMap<K, V>());
    }

    public static <T, F> Map<T, F> createOrderedMap(final Iterable<F> objectsIterable,
            final Function<F, T> keyTransformer) {
        // LinkedHashMap keeps keys in first-insertion order, and overwriting a key's value later
        // does not move that key.
        return createMap(objectsIterable, keyTransformer, Functions.<F> identity(), new LinkedHashMap<T, F>());
    }

    private static <T, F, V> Map<T, V> createMap(final Iterable<F> objectsIterable,
            final Function<F, T> keyTransformer, final Function<F, V> valueTransformer, final Map<T, V> mapToFill) {

        for (final F current : objectsIterable) {
            // The value is computed before the key, which matters only if the functions have side
            // effects.
            final V value = valueTransformer.apply(current);
            mapToFill.put(keyTransformer.apply(current), value);
        }
        return mapToFill;
    }

    public static <K, V, F> ImmutableMap<K, V> createImmutableMap(final Iterable<F> objectsIterable,
            final Function<F, K> keyTransformer, final Function<F, V> valueTransformer) {
        // Collecting into a HashMap first lets duplicate keys keep their last value; the immutable
        // copy follows HashMap's iteration order, and Guava's copyOf throws on null keys or
        // values.
        final HashMap<K, V> result = Maps.newHashMap();
        for (final F current : objectsIterable) {
            result.put(keyTransformer.apply(current), valueTransformer.apply(current));
        }
        return ImmutableMap.copyOf(result);
    }

    public static <F, K, V> ImmutableListMultimap<K, V> createListMultiMap(final Iterable<F> objectsIterable,
            final Function<F, K> keyTransformer, final Function<F, V> valueTransformer) {
        // LinkedListMultimap preserves insertion order across all keys and values, and the
        // immutable copy keeps it; a key may hold the same value more than once.
        final LinkedListMultimap<K, V> multimap = LinkedListMultimap.create();
        for (final F current : objectsIterable) {
            multimap.put(keyTransformer.apply(current), valueTransformer.apply(current));
        }
        return ImmutableListMultimap.copyOf(multimap);
    }

    public static <F, T> ImmutableList<T> transformToImmutableList(final Iterable<F> objectsSet,
            final Function<F, T> transformer) {
        // The builder keeps input order and, like other Guava immutable collections, throws if
        // transformer returns null.
        final ImmutableList.Builder<T> builder = ImmutableList.builder();
        for (final F currentF : objectsSet) {
            builder.add(transformer.apply(currentF));
        }
        return builder.build();
    }

    /**
     * Helper method for checking if any of the given collections is not empty.
     * 
     * @param argCollections
     * Collections which to check for emptiness.
     *
     * @return True if at least one of the collection arguments is not empty. False otherwise
     */
    public static boolean isNotEmpty(final Collection... argCollections) {
        // Returns false when no collections are passed. Evaluation stops at the first non-empty
        // collection, and a null argument reached before then throws NullPointerException.
        return Arrays.stream(argCollections).anyMatch(argCollection -> !argCollection.isEmpty());
    }

    /*
     * Final methods.
     */

    public static <T> Set<T> finalSet(final T... objects) {
        // Delegates to the Collection overload, which copies into a HashSet, so duplicates
        // collapse.
        return finalSet(Arrays.asList(objects));
    }

    public static <T> Set<T> finalSet(final Collection<T> objects) {
        return Collections.unmodifiableSet(new HashSet<>(objects));
    }

    public static <T> List<T> finalList(final T... objects) {
        // Arrays.asList is backed by the varargs array and is not copied, so writes to a
        // caller-supplied array stay visible through this list.
        return Collections.unmodifiableList(Arrays.asList(objects));
    }

    public static <T> List<T> finalList(final Collection<T> objects) {
        // Copies first, so later changes to objects do not show in the returned list.
        return Collections.unmodifiableList(new ArrayList<>(objects));
    }

    public static <K, V> Map<K, V> finalMap(final Map<K, V> objects) {
        // Snapshots into a HashMap, so the insertion order of objects is not kept;
        // finalLinkedHashMap keeps it.
        return Collections.unmodifiableMap(new HashMap<>(objects));
    }

    public static Map finalMap(final Object... keysAndValues) {
        return finalMap(false, keysAndValues);
    }

    public static <K, V> ImmutableMap<K, V> immutableMap(final Object... keysAndValues) {
        // Builds the unmodifiable HashMap first and then copies it; Guava's copyOf throws on null
        // keys or values.
        return ImmutableMap.copyOf(finalMap(keysAndValues));
    }

    public static Map finalLinkedHashMap(final Map objects) {
        // The LinkedHashMap copy keeps the iteration order of objects.
        return Collections.unmodifiableMap(new LinkedHashMap(objects));
    }

    public static Map finalLinkedHashMap(final Object... keysAndValues) {
        return finalMap(true, keysAndValues);
    }

    @SuppressWarnings("boxing")
    private static Map finalMap(final boolean preserveOrder, final Object... keysAndValues) {
        // Pairs are read as keysAndValues[2i] and [2i+1]; e.g. (a, 1, b, 2) gives length 2 and the
        // entries a=1 and b=2, while three arguments throw before any map is built.
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Cannot construct a map out of an odd number of objects");
        }
        final int length = keysAndValues.length / 2;
        // Capacity is the pair count, and a repeated key keeps its last value.
        final Map map = preserveOrder ? new LinkedHashMap(length) : new HashMap(length);
        for (int i = 0; i < length; ++i) {
            final Object key = keysAndValues[i * 2];
            final Object value = keysAndValues[i * 2 + 1];
            map.put(key, value);
        }
        return Collections.unmodifiableMap(map);
    }

    public static <T> List<Optional<T>> toListOfOptionals(final List<T> unwrappedElemList) {
        // Yields exactly one Optional per input, with null elements becoming absent, so positions
        // line up with the input.
        final List<Optional<T>> optionalElemsList = Lists.newArrayList();
        for (final T t : unwrappedElemList) {
            // fromNullable allows null
            optionalElemsList.add(Optional.fromNullable(t));
        }
        return optionalElemsList;
    }

    public static <T> List<T> unwrapSkipAbsent(final List<Optional<T>> optionalElemsList) {
        final List<T> unwrappedElemList = Lists.newArrayList();
        for (final Optional<T> t : optionalElemsList) {
            // Absent entries are dropped, so positions shift; this undoes toListOfOptionals only
            // when the original list held no nulls.
            if (t.isPresent()) {
                unwrappedElemList.add(t.get());
            }
        }
        return unwrappedElemList;
    }

    /**
     * Removes duplicates from a list, maintaining order. Note that this is not very fast at the moment
     *
     * @param originalList
     * List to remove duplications from.
     */
    public static <T> List<T> removeDuplicates(final List<T> originalList) {
        // LinkedHashSet keeps the first occurrence of each equal element in its original position;
        // e.g. [b, a, b] gives [b, a].
        return new ArrayList<>(new LinkedHashSet<>(originalList));
    }

    public static <T, R> List<T> removeDuplicates(final Collection<T> originalColl, final Function<T, R> keyFunction) {
        // Elements whose keyFunction results are equal count as duplicates, and the first such
        // element is kept.
        final Map<R, T> temp = new LinkedHashMap<>();
        for (final T item : originalColl) {
            // only put if it's not in there aready. LinkedHashMap offers no way to atomically avoid overwriting unless
            // we do containsKey first
        	final R newKey = keyFunction.apply(item);
        	if (!temp.containsKey(newKey)) {
        		temp.put(newKey, item);
        	}
        }
        // The values of a LinkedHashMap come out in the order their keys were first inserted.
        return Lists.newArrayList(temp.values());
    }

    public static <T> List<T> intersection(final Collection<T> main, final Collection<T> filter) {
        final List<T> filteredList = new LinkedList<>(main);
        // retainAll keeps every copy from main that filter contains, so main's duplicates and
        // order survive; e.g. [a, a, b] with [a] gives [a, a].
        filteredList.retainAll(filter);
        return filteredList;
    }

    public static <T> List<T> union(final Collection<T> initialCollection, final Collection<T> collectionToAdd) {
        final List<T> addedList = new LinkedList<>(initialCollection);
        for (final T collToAdd : collectionToAdd) {
            // contains scans the LinkedList on each call, so the cost grows with the product of
            // the two sizes. Duplicates already in initialCollection stay, while each added
            // element appears at most once.
            if (!addedList.contains(collToAdd)) {
                addedList.add(collToAdd);
            }
        }
        return addedList;
    }

    public static <T extends Comparable<? super T>> List<T> sort(final Collection<T> collection) {
        final ArrayList<T> list = new ArrayList<>(collection);
        // Collections.sort is stable, so equal elements keep their iteration order; the input is
        // copied and never reordered.
        Collections.sort(list);
        return list;
    }

    public static <T> List<T> sort(final Collection<T> collection, final Comparator<T> comparator) {
        final ArrayList<T> list = new ArrayList<>(collection);
        Collections.sort(list, comparator);
        return list;
    }

    public static <T> List<T> sort(final T[] array, final Comparator<T> comparator) {
        // finalList wraps the array without copying, and sort then copies it into an ArrayList, so
        // the array keeps its order.
        return sort(finalList(array), comparator);
    }

    public static <T> T getFirst(final Collection<T> collection) {
        T item = null;
        // A null or empty collection gives null, as does a collection whose first element is null;
        // first means first in iteration order.
        if ((collection != null) && !collection.isEmpty()) {
            item = collection.iterator().next();
        }
        return item;
    }

    public static <T> List<T> asList(final T object) {
        // Null gives null rather than an empty list; any other value gives a mutable one-element
        // ArrayList.
        if (object == null) {
            return null;
        } else {
            final List<T> list = new ArrayList<>();
            list.add(object);
            return list;
        }
    }

    public static ImmutableSortedSet<String> convertToImmutableCaseInsensitiveSet(final Collection<String> inStrings) {
        // Strings that are equal apart from case count as one element, the set sorts
        // case-insensitively, and contains on it also ignores case; null elements throw.
        return ImmutableSortedSet.orderedBy(String.CASE_INSENSITIVE_ORDER).addAll(inStrings).build();
    }

    // Generic helper for maps expected to hold at most one item, keyed by the given item id (case-insensitive).
    public static <T> Optional<T> collectSingleItemMap(final Map<String, T> argItemMap, final String argItemId) {
        // A null map is rejected, unlike in the null-tolerant helpers above.
        if (argItemMap == null) {
            throw new IllegalArgumentException("Item map is null");
        }

        // More than one entry is an error whatever the keys are.
        if (argItemMap.size() > 1) {
            throw new IllegalArgumentException(
                    "Expected a single item but got " + argItemMap.size() + " items: " + argItemMap.values());
        }

        if (argItemMap.size() == 1) {
            final String onlyItemId = argItemMap.keySet().iterator().next();
            // The key comparison ignores case: {ABC=x} with id abc returns x, but with id abd it
            // throws. A null argItemId also throws when the map has one entry.
            if (!onlyItemId.equalsIgnoreCase(argItemId)) {
                throw new IllegalArgumentException(
                        "Expected item " + argItemId + " but got this item instead: " + argItemMap.values().iterator().next());
            }
        }

        // No exception if there are no items; the caller must handle the absent value.
        return argItemMap.isEmpty() ? Optional.absent() : Optional.of(argItemMap.values().iterator().next());
    }

    // Returns its argument unchanged and serves as the default value transformer for
    // createMutableMap and groupRelated.
    public static final Transformer IDENTITY_TRANSFORMER = new Transformer() {
        @Override
        public Object transform(final Object paramObject) {
            return paramObject;
        }
    };

    public static final Transformer TO_STRING_TRANSFORMER = new Transformer() {
        @Override
        public Object transform(final Object paramObject) {
            // Null input throws NullPointerException.
            return paramObject.toString();
        }
    };

    // Ignores every input.
    public static final Closure NULL_CLOSURE = new Closure() {
        @Override
        public void execute(final Object input) {
            // do nothing
        }
    };

}
