/*
 * Signals a manifest that cannot be parsed; both constructors pass straight to UpgraderException,
 * the second keeping the underlying cause.
 */
package com.syrobex.upgrader.client.manifest.exception;

import com.syrobex.upgrader.client.exception.UpgraderException;

public class ManifestParsingException extends UpgraderException {

    public ManifestParsingException(String message) {
        super(message);
    }

    public ManifestParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
