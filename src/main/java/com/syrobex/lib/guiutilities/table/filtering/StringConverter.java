/*
 * Stateless converter shared through getDefault, giving String.valueOf of the value.
 */
package com.syrobex.lib.guiutilities.table.filtering;

public class StringConverter implements MatchConverter {

    private static final StringConverter DEFAULT = new StringConverter();

    public static StringConverter getDefault() {
        return DEFAULT;
    }

    @Override
    public String toMatchValue(Object value) {
        // A String comes back as it is; null gives "null".
        return String.valueOf(value);
    }
}
