/*
 * Signing failure that also carries the owner of the existing signature, stored as given and read
 * back through getSignatureOwner.
 */
package com.syrobex.worklistservice.lib.exception;

/**
 * The report has already been signed, by the signature owner.
 */
public class AlreadySignedException extends SigningServiceException {

    private final String mSignatureOwner;

    public AlreadySignedException(String message, String signatureOwner) {
        super(message);
        mSignatureOwner = signatureOwner;
    }

    public String getSignatureOwner() {
        return mSignatureOwner;
    }
}
