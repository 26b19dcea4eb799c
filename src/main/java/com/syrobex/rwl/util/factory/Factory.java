package com.syrobex.rwl.util.factory;

/**
 * Builds a value of type T from one input of type I.
 */
public interface Factory<T, I> {
    T build(I input);
}
