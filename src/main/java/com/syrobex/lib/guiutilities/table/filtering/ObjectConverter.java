/*
 * Stateless converter shared through getDefault, giving String.valueOf of the value.
 */
package com.syrobex.lib.guiutilities.table.filtering;

public class ObjectConverter implements MatchConverter {

    private static final ObjectConverter DEFAULT = new ObjectConverter();

    public static ObjectConverter getDefault() {
        return DEFAULT;
    }

    @Override
    public String toMatchValue(Object value) {
        // Any value is accepted; null gives "null".
        return String.valueOf(value);
    }
}
