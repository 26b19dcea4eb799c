/*
 * Fluent builder for PersistenceExceptionMessage: each setter overwrites one field and returns
 * this, and buildMessage can be called repeatedly to get a new message from the current settings.
 */
package com.syrobex.lib.desktoputilities.persistence.exception;

public class PersistenceExceptionMessageBuilder {

    private static final String GENERAL_ERROR_REASON = "An unexpected error occurred";

    private final PersistenceExceptionType mExceptionType;

    private String mReason;
    private String mRetryMessage;
    private boolean mShowContactPacsAdminMessage;
    private PersistenceExceptionMessage.Severity mSeverity;

    /**
     * Unset fields default to a general reason, no retry message, no contact-admin text and
     * WARNING severity, so a builder used with no setters still yields a complete warning.
     */
    public PersistenceExceptionMessageBuilder(PersistenceExceptionType type) {
        mExceptionType = type;

        mReason = GENERAL_ERROR_REASON;
        mRetryMessage = null;
        mShowContactPacsAdminMessage = false;
        mSeverity = PersistenceExceptionMessage.Severity.WARNING;
    }

    public PersistenceExceptionMessageBuilder setReason(String reason) {
        mReason = reason;
        return this;
    }

    public PersistenceExceptionMessageBuilder setRetryMessage(String retryMessage) {
        mRetryMessage = retryMessage;
        return this;
    }

    /**
     * There is no way to turn the flag back off once set.
     */
    public PersistenceExceptionMessageBuilder showContactPacsAdminMessage() {
        mShowContactPacsAdminMessage = true;
        return this;
    }

    public PersistenceExceptionMessageBuilder setSeverity(PersistenceExceptionMessage.Severity severity) {
        mSeverity = severity;
        return this;
    }

    public PersistenceExceptionMessage buildMessage() {
        return new PersistenceExceptionMessage(mExceptionType, mReason, mRetryMessage, mShowContactPacsAdminMessage, mSeverity);
    }

}
