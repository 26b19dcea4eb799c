/*
 * Pairs one fixed enum constant with a getValue that casts any raw object to T.
 */
package com.syrobex.rwl.util.typebinding;

public class TypeBindingImpl<E extends Enum<E>, T> implements TypeBinding<E, T> {
    private final E mEnum;

    public TypeBindingImpl(E fromEnum) {
        mEnum = fromEnum;
    }

    @Override
    public E getEnum() {
        return mEnum;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getValue(Object o) {
        // Because of erasure the cast checks nothing here; a wrongly typed object fails only where
        // a caller uses the result as a T.
        return (T) o;
    }
}
