/*
 * Pairs a string predicate with a readable label, so InstanceCountQuery can reject malformed keys
 * before any message is sent.
 */
package com.syrobex.viewer.dicomscp;

import com.google.common.base.Predicate;

/** Used by {@link InstanceCountQuery} to test for a valid key.
 */
class KeyValidator {

    private final String description;
    private final Predicate<String> formatPredicate;

    public KeyValidator(String description, Predicate<String> isValidFormat) {
        this.description = description;
        formatPredicate = isValidFormat;
    }

    void validateKey(String key) {
        // A key the predicate rejects aborts the whole query with an unchecked exception naming
        // both the label and the key.
        if (!formatPredicate.apply(key)) {
            throw new IllegalArgumentException("The keys have to be in the right format for a " + description
                + ". Got: " + key);
        }
    }

}
