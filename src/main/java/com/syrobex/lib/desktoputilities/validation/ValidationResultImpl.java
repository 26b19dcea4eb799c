package com.syrobex.lib.desktoputilities.validation;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/**
 * Default implementation of a validation result.
 */
public class ValidationResultImpl implements ValidationResult {

    /**
     * Both fields are final and equals is not overridden, so two results with the same flag and
     * message are still distinct in sets.
     */
    private final boolean mIsValid;
    private final Optional<String> mValidationMessage;

    /**
     * Creates a result for a validator
     *
     * @param validResult is true if the item is valid
     * @param validationMessage the message for the validation item.
     */
    public ValidationResultImpl(final boolean validResult, final String validationMessage) {
        // Optional.of throws NullPointerException on a null message; use the one-argument
        // constructor when there is no message.
        this(validResult, Optional.of(validationMessage));
    }

    /**
     * Creates a result for a validator
     *
     * @param validResult indicates if the result is valid
     */
    public ValidationResultImpl(final boolean validResult) {
        // The message is absent rather than an empty string, so callers must check isPresent
        // before reading it.
        this(validResult, Optional.<String>absent());
    }

    /**
     * Creates a result for a validator
     *
     * @param validResult is true if the validator item is valid
     * @param validationMessage the message for the validation item.
     */
    private ValidationResultImpl(final boolean validResult, final Optional<String> validationMessage) {
        this.mIsValid = validResult;
        this.mValidationMessage = Preconditions.checkNotNull(validationMessage);
    }

    @Override
    public Optional<String> getValidationMessage() {
        return mValidationMessage;
    }

    @Override
    public boolean isValid() {
        return mIsValid;
    }

    @Override
    public String toString() {
        return "ValidationResultImpl [mIsValid=" + mIsValid + ", mValidationMessage=" + mValidationMessage + "]";
    }
}
