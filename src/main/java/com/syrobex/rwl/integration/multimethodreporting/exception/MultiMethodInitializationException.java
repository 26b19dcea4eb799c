/*
 * Marks a failure to initialise the MMR dictation system. It extends
 * DictationSystemInitializationException, so callers that handle that type also catch it.
 */
package com.syrobex.rwl.integration.multimethodreporting.exception;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;

public class MultiMethodInitializationException extends DictationSystemInitializationException {
    public MultiMethodInitializationException(Exception e) {
        super(e);
    }

    /**
     * Without a separate detailed message, the message is passed as the detail as well.
     */
    public MultiMethodInitializationException(String message) {
        super(message, message);
    }

    public MultiMethodInitializationException(String message, String detailedMessage) {
        super(message, detailedMessage);
    }

    public MultiMethodInitializationException(String message, Throwable cause) {
        super(message, cause, message);
    }

    public MultiMethodInitializationException(String message, Throwable cause, String detailedMessage) {
        super(message, cause, detailedMessage);
    }
}
