/*
 * Holds two values of any types, either of which may be null, and compares, hashes and prints them
 * as a unit.
 */
package DataStructures;

import java.util.Objects;

/**
 * Two values held together. Pairs are equal when both of their values are equal.
 */
public class Pair<A, B> {
    private final A mFirst;
    private final B mSecond;

    public Pair(A first, B second) {
        mFirst = first;
        mSecond = second;
    }

    public static <A, B> Pair<A, B> newPair(A first, B second) {
        return new Pair<>(first, second);
    }

    public A getFirst() {
        return mFirst;
    }

    public B getSecond() {
        return mSecond;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof ignores type arguments, so a Pair<String, Integer> equals a Pair<Object,
        // Object> holding the same two values.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        return Objects.equals(mFirst, other.mFirst) && Objects.equals(mSecond, other.mSecond);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls, so a pair of nulls hashes without error and matches equals.
        return Objects.hash(mFirst, mSecond);
    }

    @Override
    public String toString() {
        return "(" + mFirst + ", " + mSecond + ")";
    }
}
