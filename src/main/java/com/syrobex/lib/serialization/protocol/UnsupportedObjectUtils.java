/*
 * Two null checks on a stored value and on what it resolved to, which tell a value that was given
 * but couldn't be resolved apart from one that was never given.
 */
package com.syrobex.lib.serialization.protocol;

/**
 * Checks for transfer objects whose stored values this version cannot turn back into objects.
 */
public class UnsupportedObjectUtils {

    /**
     * True when a value was stored but nothing was found for it.
     */
    public static boolean isSpecifiedButMissing(Object storedValue, Object resolvedValue) {
        // Both null gives false: nothing was stored, so nothing counts as missing.
        return storedValue != null && resolvedValue == null;
    }

    /**
     * Unlike isSpecifiedButMissing, this ignores the stored value, so it is also true when nothing
     * was stored.
     */
    public static boolean isMissing(Object resolvedValue) {
        return resolvedValue == null;
    }
}
