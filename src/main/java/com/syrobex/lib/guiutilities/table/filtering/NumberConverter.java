/*
 * Stateless converter shared through getDefault, giving String.valueOf of the value.
 */
package com.syrobex.lib.guiutilities.table.filtering;

public class NumberConverter implements MatchConverter {

    private static final NumberConverter DEFAULT = new NumberConverter();

    public static NumberConverter getDefault() {
        return DEFAULT;
    }

    @Override
    public String toMatchValue(Object value) {
        // 42 gives "42", and null gives "null".
        return String.valueOf(value);
    }
}
