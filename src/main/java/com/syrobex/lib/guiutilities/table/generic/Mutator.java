package com.syrobex.lib.guiutilities.table.generic;

/**
 * Writes a value into a row of type R.
 */
public interface Mutator<R> {
    void setValue(R row, Object value);
}
