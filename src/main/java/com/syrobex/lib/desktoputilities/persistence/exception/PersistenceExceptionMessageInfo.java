/*
 * Immutable holder for the reason template, retry template, contact-admin flag and severity of one
 * message.
 */
package com.syrobex.lib.desktoputilities.persistence.exception;

import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionMessage.Severity;

public class PersistenceExceptionMessageInfo {

    private final String mReason;
    private final String mRetryMessage;
    private final boolean mShowContactPacsAdminMessage;
    private final Severity mSeverity;

    public PersistenceExceptionMessageInfo(String reason, String retryMessage, boolean showContactPacsAdmin, Severity severity) {
        mReason = reason;
        mRetryMessage = retryMessage;
        mShowContactPacsAdminMessage = showContactPacsAdmin;
        mSeverity = severity;
    }

    /**
     * Getters are package-private, so only classes in this exception package read the values; a
     * template may be null and may still contain a %s placeholder.
     */
    String getReason() {
        return mReason;
    }

    String getRetryMessage() {
        return mRetryMessage;
    }

    boolean isShowContactPacsAdminMessage() {
        return mShowContactPacsAdminMessage;
    }

    Severity getSeverity() {
        return mSeverity;
    }

}
