package com.syrobex.lib.desktoputilities.validation;

import StringUtilities.StringCheck;

import java.util.Set;

/**
 * Evaluates a first item against a second item.
 *
 * @param <T>  The type of the first item of the comparison
 * @param <U>  The type of the second item of the comparison
 */
public interface ItemEvaluator<T, U> {

    /**
     * This is used to determine if the two strings are equivalent, respecting case
     */
    public static final ItemEvaluator<String, String> CASE_SENSITIVE_STRING_EVALUATOR = new ItemEvaluator<String, String>() {

        @Override
        public boolean evaluate(final String value, final String otherValue) {
            return StringCheck.stringsEqual(value, otherValue);
        }
    };

    /**
     * This is used to determine if the two strings are equivalent, ignoring case
     */
    public static final ItemEvaluator<String, String> CASE_INSENSITIVE_STRING_EVALUATOR = new ItemEvaluator<String, String>() {

        @Override
        public boolean evaluate(final String value, final String otherValue) {
            return StringCheck.stringsEqualsIgnoreCase(value, otherValue);
        }
    };

    /**
     * This is used to determine if the set contains the string, respecting case
     */
    public static final ItemEvaluator<Set<String>, String> CASE_SENSITIVE_STRING_FIND_EVALUATOR = new ItemEvaluator<Set<String>, String>() {

        @Override
        public boolean evaluate(final Set<String> knownValues, final String value) {
            // Matching relies on the set's own contains, so it follows that set's equality rules
            // and needs no loop.
            return knownValues.contains(value);
        }
    };

    /**
     * This is used to determine if the set contains the string, ignoring case
     */
    public static final ItemEvaluator<Set<String>, String> CASE_INSENSITIVE_STRING_FIND_EVALUATOR = new ItemEvaluator<Set<String>, String>() {

        @Override
        public boolean evaluate(final Set<String> knownValues, final String value) {
            // A case-insensitive match cannot use the set's lookup, so every entry is scanned and
            // the cost grows with the set size.
            for (final String knownValue : knownValues) {
                if (StringCheck.stringsEqualsIgnoreCase(knownValue, value)) {
                    return true;
                }
            }

            // Reached for an empty set or when no entry matches, even ignoring case.
            return false;
        }
    };

    /**
     * Indicates that two objects are equivalent
     *
     * @param obj1  The first object
     * @param obj2  The second object
     * @return true if the first object is equivalent to the second
     *          object and false otherwise
     */
    boolean evaluate(T obj1, U obj2);
}
