/*
 * Exception carrying only a message, thrown as a MultiMethodDictationException.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;

public class MultiModalEditStreamLiveUploadJobErrorException
        extends MultiMethodDictationException {

    public MultiModalEditStreamLiveUploadJobErrorException(final String message) {
        super(message);
    }
}
