package com.syrobex.lib.desktoputilities.validation;

import java.util.Set;

/**
 * A validator for a specific object.
 *
 * @param  <T>  The type of object that the validator validates
 */
public interface Validator<T> {

    /**
     * Validates the object and returns the validation result
     *
     * @param obj  The object to validate
     *
     * @return The validation result
     */
    ValidationResult validate(T obj);

    /**
     * Indicates if the two values are equal
     *
     * @param value  Unchanged value
     * @param otherValue   Value to evaluate for equality
     * @return true if the values are equal and false otherwise
     */
    boolean areEqual(T value, T otherValue);

    /**
     * Gets the set of validation results that the validator can return.
     *
     * @return The set of possible results.
     */
    Set<ValidationResult> getPossibleResults();
}
