/*
 * Static factories for stream collectors that build an ArrayList, an insertion-ordered
 * LinkedHashMap that fails on duplicate keys, or Guava immutable lists, maps and sets through
 * their builders.
 */
package com.syrobex.tools.lib.functional;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;

public final class CollectorsUtils {

    /**
     * Used as a toMap merge function, it receives the two conflicting values, so the message shows
     * the value already stored rather than the key.
     */
    public static <T> BinaryOperator<T> throwingMerger() {
        return (key, other) -> {
            throw new IllegalStateException(String.format("Duplicate key %s", key));
        };
    }

    public static <T, C extends Collection<T>> Collector<T, ?, List<T>> toArrayList() {
        // Returns a mutable ArrayList in encounter order.
        return Collectors.toCollection(ArrayList::new);
    }

    public static <T, K, U> Collector<T, ?, Map<K, U>> toLinkedHashMap(final Function<? super T, ? extends K> keyMapper,
            final Function<? super T, ? extends U> valueMapper) {
        // Keeps the order in which keys are first met. Keying "a", "bb", "cc" by length throws on
        // "cc".
        return Collectors.toMap(keyMapper, valueMapper, throwingMerger(), LinkedHashMap::new);
    }

    public static <T> Collector<T, ImmutableList.Builder<T>, ImmutableList<T>> toImmutableList() {
        // The combiner appends the other builder's contents, which keeps order when partial
        // results from a parallel stream are joined.
        return Collector.of(ImmutableList.Builder<T>::new,
                ImmutableList.Builder<T>::add,
                (builder, otherBuilder) -> builder.addAll(otherBuilder.build()),
                ImmutableList.Builder::build);
    }

    public static <T, K, V> Collector<T, ?, ImmutableMap<K, V>> toImmutableMap(final Function<? super T, ? extends K> keyFunction,
            final Function<? super T, ? extends V> valueFunction) {
        // Duplicate keys are accepted while collecting, but Guava's build throws
        // IllegalArgumentException for them at the end.
        return Collector.of(ImmutableMap.Builder<K, V>::new,
                (builder, element) -> builder.put(keyFunction.apply(element), valueFunction.apply(element)),
                (builder, otherBuilder) -> builder.putAll(otherBuilder.build()),
                ImmutableMap.Builder::build);
    }

    public static <T> Collector<T, ImmutableSet.Builder<T>, ImmutableSet<T>> toImmutableSet() {
        // Duplicates are dropped, and the order of first occurrence is kept.
        return Collector.of(ImmutableSet.Builder<T>::new,
                ImmutableSet.Builder<T>::add,
                (builder, otherBuilder) -> builder.addAll(otherBuilder.build()),
                ImmutableSet.Builder::build);
    }
}
