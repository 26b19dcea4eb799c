package com.syrobex.lib.desktoputilities.validation;

import com.google.common.base.Optional;

/**
 * The result of a validator action against a known value
 */
public interface ValidationResult {

    /**
     * Gets the indicator of the validity of the object
     *
     * @return  true if valid and false otherwise
     */
    boolean isValid();

    /**
     * Gets an optional message based on the value provided to
     * the validator.
     *
     * @return  An optional message.
     */
    Optional<String> getValidationMessage();
}
