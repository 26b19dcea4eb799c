/*
 * Checked exception for failed dictation calls that always carries a numeric error code.
 * Constructors without an explicit code fill in INTERNAL_ERROR's code, so getErrorCode always has
 * a value to return.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

/**
 * A PowerScribe call that failed.
 */
public class PowerscribeException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The PowerScribe error code (a signed 32-bit COM status), or INTERNAL_ERROR's code when the
     * failure carries none.
     */
    private final long mErrorCode;

    public PowerscribeException(String message) {
        // Delegates to the two-argument form, so a message-only exception also reports
        // INTERNAL_ERROR's code.
        this(message, PowerscribeErrorCodes.INTERNAL_ERROR.getErrorCode());
    }

    public PowerscribeException(String message, long errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public PowerscribeException(String message, Throwable cause) {
        super(message, cause);
        mErrorCode = PowerscribeErrorCodes.INTERNAL_ERROR.getErrorCode();
    }

    public PowerscribeException(Throwable cause) {
        super(cause);
        mErrorCode = PowerscribeErrorCodes.INTERNAL_ERROR.getErrorCode();
    }

    public long getErrorCode() {
        return mErrorCode;
    }
}
