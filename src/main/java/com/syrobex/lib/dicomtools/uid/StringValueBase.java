/*
 * Base for small value types that each wrap one non-null string, and take their equality, hashing,
 * ordering and printing from that string.
 */
package com.syrobex.lib.dicomtools.uid;

/**
 * A typed wrapper of one string value; two wrappers of the same class and value are equal.
 */
public abstract class StringValueBase<T extends StringValueBase<T>> implements Comparable<T> {

    private final String mValue;

    protected StringValueBase(String value) {
        if (value == null) {
            throw new NullPointerException("value");
        }
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public int compareTo(T other) {
        // Orders with String.compareTo, that is by UTF-16 code units, so "Z" sorts before "a".
        return mValue.compareTo(other.getValue());
    }

    @Override
    public boolean equals(Object obj) {
        // Requires exactly the same runtime class, so two different subclasses holding the same
        // string are not equal, even though their hash codes match.
        return obj != null && obj.getClass() == getClass() && ((StringValueBase<?>) obj).mValue.equals(mValue);
    }

    @Override
    public int hashCode() {
        return mValue.hashCode();
    }

    @Override
    public String toString() {
        return mValue;
    }
}
