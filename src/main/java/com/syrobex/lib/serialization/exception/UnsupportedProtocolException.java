/*
 * Checked ServiceException marked as a RetryableException. Besides the usual constructors, it can
 * build its message from a protocol: a protocol named X gives "Protocol X is not supported".
 */
package com.syrobex.lib.serialization.exception;

import com.syrobex.lib.serialization.protocol.Protocol;

public class UnsupportedProtocolException extends ServiceException implements RetryableException {

    private static final long serialVersionUID = 158607937425046139L;

    public UnsupportedProtocolException() {
    }

    public UnsupportedProtocolException(String message) {
        super(message);
    }

    public UnsupportedProtocolException(Throwable cause) {
        super(cause);
    }

    public UnsupportedProtocolException(Protocol protocol) {
        this("Protocol " + protocol.getName() + " is not supported");
    }

}
