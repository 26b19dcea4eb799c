/*
 * Static helpers, with no instances, that fold several values for one key into a single
 * comma-joined string.
 */
package com.syrobex.viewer.control;

import java.util.Map;

/**
 * Helpers to build the values of a control response.
 */
public final class ControlResponseUtilities {
    /** Separates the values of a key that holds more than one. */
    private static final String VALUE_SEPARATOR = ",";

    private ControlResponseUtilities() {
    }

    /**
     * Adds the value to the key; a key that already holds values gets it appended after a
     * separator, e.g. "a" then "b" gives "a,b".
     */
    public static void addValue(Map<String, String> values, String key, String value) {
        // A key mapped to null counts as absent, and a value that itself contains a comma can't be
        // told apart from two values later.
        String existing = values.get(key);
        values.put(key, existing == null ? value : existing + VALUE_SEPARATOR + value);
    }
}
