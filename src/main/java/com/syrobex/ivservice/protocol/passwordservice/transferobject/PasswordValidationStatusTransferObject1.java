/*
 * Converts a PasswordValidationStatus to its name string for transport and back: the one-argument
 * constructor stores the name, and readResolve rebuilds the status through fromString.
 */
package com.syrobex.ivservice.protocol.passwordservice.transferobject;

import com.syrobex.ivservice.protocol.passwordservice.models.PasswordValidationStatus;

/**
 * Handles serialization for the {@link PasswordValidationStatus} class.
 */
public class PasswordValidationStatusTransferObject1 {

    /**
     * The no-argument constructor leaves this null.
     */
    private String mStatus;

    public PasswordValidationStatusTransferObject1() {
    }

    public PasswordValidationStatusTransferObject1(PasswordValidationStatus passwordValidationStatus) {
        mStatus = passwordValidationStatus.getName();
    }

    public PasswordValidationStatus readResolve() {
        return PasswordValidationStatus.fromString(mStatus);
    }
}
