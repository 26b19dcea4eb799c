/*
 * ProtocolException subtype that also records a cause.
 */
package com.syrobex.viewer.dicomscp;

import java.net.ProtocolException;

/** The DICOM SCP Service could not be reached, or its reply could not be read.
 */
public class ScpCommunicationException extends ProtocolException {

    public ScpCommunicationException(String message, Throwable cause) {
        super(message);
        // ProtocolException has no constructor that takes a cause, so initCause sets it; null is
        // accepted.
        initCause(cause);
    }
}
